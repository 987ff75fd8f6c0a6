// Stand-in for the image slider library's slide (see ImageSlider).
package com.denzcoskun.imageslider.models

import com.denzcoskun.imageslider.constants.ScaleTypes

class SlideModel(val imageUrl: String, val scaleType: ScaleTypes)
