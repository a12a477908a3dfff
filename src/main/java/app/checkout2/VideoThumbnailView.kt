/*
 * Displays a video thumbnail with rounded corners and a round white play button over its center,
 * always half as tall as it is wide. The thumbnail fills the layout, and the button has a fixed
 * button-height size and is tied to all four parent edges, which centers it. Taps reach
 * onPlayClicked only through the thumbnail's listener; nothing is set on the play button itself.
 * The image is loaded later through setThumbnailUrl.
 */
package app.checkout2

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import app.common.AppUtils
import app.image.IconContainerView
import app.image.ShapedImageView
import app.media.loadImageWithOptions
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

class VideoThumbnailView(
    context: Context
) : ConstraintLayout(context) {
    private val playButton = IconContainerView(context)
    private val thumbnail = ShapedImageView(context)
    /**
     * While this is null, taps on the thumbnail do nothing.
     */
    var onPlayClicked: (() -> Unit)? = null

    private val imageRadius = SizeProvider.selectImageRadius

    init {
        setId(View.generateViewId())
        addView(thumbnail, ParamsProvider.Constraint.fullScreen())
        addView(
            playButton,
            ParamsProvider.Constraint.get(SizeProvider.buttonHeight, SizeProvider.buttonHeight)
        )

        // Copies the current shape model with every corner set to imageRadius.
        thumbnail.shapeAppearanceModel =
            thumbnail.shapeAppearanceModel.toBuilder().setAllCornerSizes(imageRadius).build()
        playButton.background =
            AppUtils.createRoundedDrawable(
                ColorProvider.white,
                SizeProvider.normalIconSize,
                onlyBorders = false
            )
        playButton.setIcon(IconProvider.playIconIdentifier)
        playButton.setColor(ColorProvider.accentColor)
        thumbnail.setOnClickListener { onPlayClicked?.invoke() }
        applyConstraints()
    }

    private fun applyConstraints(): ConstraintSet {
        val constraintSet = ConstraintSet()
        // ConstraintSet.connect refers to views by id, so each child needs an id. The ids must be
        // set before clone so the cloned set knows every child.
        children.forEach { it.id = View.generateViewId() }
        constraintSet.clone(this)
        constraintSet.connect(thumbnail.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(thumbnail.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(thumbnail.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(thumbnail.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        // Because both opposite pairs of edges are tied to the parent and the size is fixed, the
        // button sits centered both horizontally and vertically.
        constraintSet.connect(playButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(playButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(playButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(
            playButton.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        // applyTo writes these constraints into the children's layout params.
        constraintSet.applyTo(this)
        return constraintSet
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec passed in is ignored. For a width of 1080 px the height becomes 540 px,
        // forced with EXACTLY.
        val heightSize = widthSize / 2
        val desiredHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, desiredHeightSpec)
    }

    fun setThumbnailUrl(url: String) {
        thumbnail.loadImageWithOptions(url, adjustViewBounds = true)
    }
}
