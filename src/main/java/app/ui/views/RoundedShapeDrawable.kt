package app.ui.views

import android.content.res.ColorStateList
import y7.g_2
import y7.k_2

class RoundedShapeDrawable : g_2() {

    /**
     * Each with* method changes this drawable and returns it for chaining.
     */
    fun withStroke(color: Int, size: Int): RoundedShapeDrawable {
        c0(size, ColorStateList.valueOf(color))
        return this
    }

    fun withTint(color: Int): RoundedShapeDrawable {
        setTint(color)
        return this
    }


    fun withCorners(corners: Int): RoundedShapeDrawable {
        return withIndividualCorners(corners, corners, corners, corners)
    }

    /**
     * Parameters run clockwise from top left; the builder calls below take bottomLeft before
     * bottomRight.
     */
    fun withIndividualCorners(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): RoundedShapeDrawable {
        // Corner family 0 is the rounded family
        val shapeAppearanceModel = k_2
            .b_2()
            .C(0, topLeft.toFloat())
            .H(0, topRight.toFloat())
            .s(0, bottomLeft.toFloat())
            .x(0, bottomRight.toFloat())
            .m()

        setShapeAppearanceModel(shapeAppearanceModel)
        return this
    }


}
