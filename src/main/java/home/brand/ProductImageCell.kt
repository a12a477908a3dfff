/*
 * A FrameLayout that centres one RoundShapeView, inset by one size unit, over a rounded background
 * with a one-dp gray border.
 */
package home.brand

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import app.image.RoundShapeView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import top.defaults.drawabletoolbox.DrawableBuilder

@SuppressLint("ViewConstructor")
class ProductImageCell(context: Context, isHorizontal: Boolean) : FrameLayout(context) {
    /**
     * BrandItemView loads media into this view; reassigning the var would not remove the view that
     * init added to the layout.
     */
    var imageView = RoundShapeView(context)

    init {
        Log.d("---><>", ": $isHorizontal")
        addView(imageView, ParamsProvider.Linear.defaultParams().margins(SizeProvider.oneUnit).gravity(Gravity.CENTER))
        background = DrawableBuilder()
            .strokeColor(ColorProvider.grayBorder)
            .strokeWidth(SizeProvider.dpToPx(1))
            .cornerRadius(SizeProvider.selectImageRadius.toInt())
            .build()
    }
}
