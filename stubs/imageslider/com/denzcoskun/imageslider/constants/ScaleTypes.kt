// Stand-in for the image slider library's scale types (see ImageSlider).
package com.denzcoskun.imageslider.constants

enum class ScaleTypes { FIT, CENTER_CROP, CENTER_INSIDE }
