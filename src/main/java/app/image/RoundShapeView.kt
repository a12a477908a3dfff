/*
 * Measures a ShapeableImageView as a square. The boolean constructor takes the side from the
 * height spec when true, and leaves the default shape. The radius constructor rounds every corner
 * and takes the side from the width spec.
 */
package app.image

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.lanrevan.dabdoob.core.provider.SizeProvider

import com.google.android.material.imageview.ShapeableImageView

@SuppressLint("ViewConstructor")
class RoundShapeView : ShapeableImageView {

    var radius: Float = 0f
    private var square: Boolean = false

    constructor(context: Context, height: Boolean) : super(context) {
        this.setId(View.generateViewId())
        // This constructor applies no corner radius; radius stays 0f.
        this.square = height
    }

    constructor(context: Context, radius: Float = SizeProvider.selectImageRadius) : super(context) {
        this.radius = radius
        this.setId(View.generateViewId())
        val builder = shapeAppearanceModel.toBuilder().setAllCornerSizes(this.radius).build()
        shapeAppearanceModel = builder
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions come from one spec. For example, width 300 and height 120 with square
        // set give 120×120, and without it 300×300.
        setMeasuredDimension(if (square) MeasureSpec.getSize(heightMeasureSpec) else MeasureSpec.getSize(widthMeasureSpec), if (square) MeasureSpec.getSize(heightMeasureSpec) else MeasureSpec.getSize(widthMeasureSpec))
    }
}
