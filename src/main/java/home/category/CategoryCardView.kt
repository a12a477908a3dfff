/*
 * A category tile built from three views: a coloured backdrop anchored to the bottom, an image
 * filling the space above the title, and a bottom-aligned title. init adds the views and applies
 * the constraints once. Either setup overload then fills the image, colour and name, from a
 * HomeItem or from a Category, in the same way.
 */
package home.category

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.media.loadMediaPreDraw
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.Category
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import top.defaults.drawabletoolbox.DrawableBuilder

class CategoryCardView(context: Context) : ConstraintLayout(context) {

    /**
     * Only its background is ever changed, and it stays blank until an item with a color is set
     * up.
     */
    var backView: View = View(context)
    var imageView: ImageView = ImageView(context)
    val txtTitle = TitleTextView(context)

    init {
        // ConstraintSet links views by id, so these ids must exist before applyConstraints clones
        // the layout.
        backView.id = View.generateViewId()
        imageView.id = View.generateViewId()

        // The backdrop's height is 70% of a tile that is 40% of the display width; on a 1000 px
        // display that gives 400 then 280 px, so the upper part of the image sits above the
        // backdrop.
        addView(backView, ParamsProvider.Constraint.get(MATCH_PARENT, ((0.4 * SizeProvider.displayW).toInt() * 0.7).toInt()))
        addView(imageView, ParamsProvider.Constraint.fullScreen())
        addView(txtTitle, ParamsProvider.Constraint.defaultParams())
        txtTitle.setTextSizePixel(SizeProvider.mediumTextSize)
        txtTitle.setBold(true)
        applyConstraints()
    }

    private fun applyConstraints() {
        val c = ConstraintSet()
        c.clone(this)

        // Only bottom, start and end are set, so the fixed-height backdrop hugs the tile's bottom
        // edge.
        c.connect(backView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        c.connect(backView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        c.connect(backView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        c.connect(txtTitle.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.generalMargin)
        c.connect(txtTitle.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        c.connect(txtTitle.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)


        // Tying the image's bottom to the title's top, with a small gap, keeps the image from
        // covering the text.
        c.connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        c.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        c.connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        c.connect(imageView.id, ConstraintSet.BOTTOM, txtTitle.id, ConstraintSet.TOP, SizeProvider.smallPadding)

        c.applyTo(this)
    }

    fun setup(item: HomeItem) {
        // A null icon or color leaves the previous image or background in place if this view is
        // set up again for another item.
        item.icon?.let { imageView.loadMediaPreDraw(it) }
        item.color?.let {
            backView.background = DrawableBuilder()
                .solidColor(ColorProvider.parseColor(it))
                .cornerRadius(SizeProvider.selectImageRadius.toInt())
                .build()
        }
        txtTitle.text = item.name
    }

    /**
     * Follows the same steps as the HomeItem overload, reading the same fields from a Category.
     */
    fun setup(item: Category) {
        item.icon?.let { imageView.loadMediaPreDraw(it) }
        item.color?.let {
            backView.background = DrawableBuilder()
                .solidColor(ColorProvider.parseColor(it))
                .cornerRadius(SizeProvider.selectImageRadius.toInt())
                .build()
        }
        txtTitle.text = item.name

    }
}
