/*
 * Material shape drawable with chainable setters for stroke, tint and corner radii; each setter
 * changes this drawable and returns it.
 */
package app.ui.views

import android.content.res.ColorStateList
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class RoundedShapeDrawable : MaterialShapeDrawable() {

    /**
     * size is the stroke width in pixels; one colour is used for every state.
     */
    fun withStroke(color: Int, size: Int): RoundedShapeDrawable {
        setStroke(size.toFloat(), ColorStateList.valueOf(color))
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
     * Radii run clockwise from top-left and are given in pixels.
     */
    fun withIndividualCorners(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): RoundedShapeDrawable {
        // Corner family 0 is the rounded family
        val shapeAppearanceModel = ShapeAppearanceModel
            .builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, topLeft.toFloat())
            .setTopRightCorner(CornerFamily.ROUNDED, topRight.toFloat())
            .setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeft.toFloat())
            .setBottomRightCorner(CornerFamily.ROUNDED, bottomRight.toFloat())
            .build()

        // This replaces the whole shape model, so the last corner call overrides earlier ones.
        setShapeAppearanceModel(shapeAppearanceModel)
        return this
    }


}
