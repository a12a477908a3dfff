/*
 * Card with a square product image, a name line, a subtitle line and a delete icon, built in code
 * on a ConstraintLayout. The init block styles the texts, adds all four children and only then
 * applies the constraints, because the ConstraintSet is cloned from the children already present.
 * setup fills the texts and image from a NotifyItem and may be called again when the cell is
 * reused for another item. deleteIcon is public so the owning item view can attach its own click
 * listener.
 */
package app.notify2

import android.content.Context
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.common.AppUtils
import app.image.IconContainerView
import app.image.RoundShapeView
import app.media.loadMediaOnPreDraw
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.NotifyItem
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider.accentColor
import com.lanrevan.dabdoob.core.provider.ColorProvider.blackTextColor
import com.lanrevan.dabdoob.core.provider.ColorProvider.grayBorder
import com.lanrevan.dabdoob.core.provider.ColorProvider.grayTextColor
import com.lanrevan.dabdoob.core.provider.IconProvider.delete
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Constraint
import com.lanrevan.dabdoob.core.provider.SizeProvider.dpToPx
import com.lanrevan.dabdoob.core.provider.SizeProvider.generalMargin
import com.lanrevan.dabdoob.core.provider.SizeProvider.normalIconSize
import com.lanrevan.dabdoob.core.provider.SizeProvider.normalPadding
import com.lanrevan.dabdoob.core.provider.SizeProvider.normalTextSize
import com.lanrevan.dabdoob.core.provider.SizeProvider.notifyImageW
import com.lanrevan.dabdoob.core.provider.SizeProvider.selectImageRadius
import com.lanrevan.dabdoob.core.provider.SizeProvider.verySmallPadding

class NotifyOrderCell(context: Context) : ConstraintLayout(context) {

    private val imageView = RoundShapeView(context)
    private val nameText = TitleTextView(context)
    private val titleText = TitleTextView(context)
    /**
     * Exposed so the owning view can attach the remove action.
     */
    val deleteIcon = IconContainerView(context)

    private fun applyConstraints() {
        val set = ConstraintSet()
        // Cloning copies the current children's layout params, so the connections below are added
        // on top of the sizes given in addView.
        set.clone(this)

        set.connect(imageView.id, TOP, PARENT_ID, TOP , generalMargin)
        set.connect(imageView.id, START, PARENT_ID, START , generalMargin)
        // Pinned to both top and bottom of the parent, so the fixed-size image is centred
        // vertically in the card.
        set.connect(imageView.id, BOTTOM, PARENT_ID, BOTTOM , generalMargin)

        set.connect(deleteIcon.id, END, PARENT_ID, END , generalMargin)
        set.connect(deleteIcon.id, TOP, PARENT_ID, TOP , generalMargin)

        set.connect(nameText.id, START, imageView.id, END , normalPadding)
        set.connect(nameText.id, TOP, PARENT_ID, TOP , generalMargin)
        // Ending at the delete icon's start keeps a long name from running under the icon.
        set.connect(nameText.id, END, deleteIcon.id, START , normalPadding)

        set.connect(titleText.id, START, imageView.id, END , normalPadding)
        // Stacked under the name with a small gap, sharing the same left and right bounds.
        set.connect(titleText.id, TOP, nameText.id, BOTTOM , verySmallPadding)
        set.connect(titleText.id, END, deleteIcon.id, START , normalPadding)


        set.applyTo(this)
    }

    fun setup(value: NotifyItem?) {
        // A null item sets both texts to null, which clears what a reused cell showed before.
        nameText.text = value?.sku?.product?.productName
        Preferences.getInstance()?.country?.name
        titleText.text = value?.displayTitle?.toString()
        // Only the first media entry is shown.
        value?.sku?.media?.getOrNull(0)?.apply { imageView.loadMediaOnPreDraw(this, false, false) }
    }

    init {
        nameText.setTextSizePixel(normalTextSize)
        nameText.setTextColor(blackTextColor)

        titleText.setTextSizePixel(normalTextSize)
        titleText.setTextColor(grayTextColor)
        // Bottom padding leaves space between the subtitle and the card edge when the text column
        // is taller than the image.
        titleText.setPadding(0,0,0,generalMargin)

        // The name wraps to at most two lines and then ends with an ellipsis; the subtitle has no
        // line limit.
        nameText.maxLines = 2
        nameText.ellipsize = TextUtils.TruncateAt.END

        addView(imageView, Constraint.get(notifyImageW , notifyImageW))
        addView(nameText, Constraint.defaultParams())
        addView(titleText, Constraint.defaultParams())
        addView(deleteIcon, Constraint.get(normalIconSize , normalIconSize))

        // Must follow the addView calls above, since the cloned set only knows about children that
        // are already attached.
        applyConstraints()

        // Rounded border using the image corner radius and a 2 dp stroke as the card's background.
        background = AppUtils.createRoundedDrawable(grayBorder,
            selectImageRadius.toInt(), true, dpToPx(2))

        deleteIcon.setIcon(delete)
        deleteIcon.setColor(accentColor)

    }

}
