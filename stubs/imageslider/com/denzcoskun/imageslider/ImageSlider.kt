// Stand-in for the image slider library, which no registry serves: a horizontal strip that shows
// each slide it is given, every image loaded from its URL.
package com.denzcoskun.imageslider

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.denzcoskun.imageslider.constants.ScaleTypes
import com.denzcoskun.imageslider.models.SlideModel
import java.net.URL

/**
 * Slides here sit in a strip that only scrolls by hand, one screen wide each; the library pages
 * them in a ViewPager with indicators and can auto-cycle.
 */
class ImageSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val strip = LinearLayout(context)

    init {
        addView(strip)
    }

    fun setImageList(imageList: List<SlideModel>) {
        strip.removeAllViews()
        for (slide in imageList) {
            val image = ImageView(context)
            image.scaleType = when (slide.scaleType) {
                ScaleTypes.CENTER_CROP -> ImageView.ScaleType.CENTER_CROP
                ScaleTypes.CENTER_INSIDE -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.FIT_CENTER
            }
            image.contentDescription = slide.imageUrl
            strip.addView(image, LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, LayoutParams.MATCH_PARENT))
            Thread {
                val bitmap = try {
                    URL(slide.imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    null
                }
                if (bitmap != null) image.post { image.setImageBitmap(bitmap) }
            }.start()
        }
    }
}
