/*
 * A selectable card for one payment method: a bordered row with a logo, the method name and a
 * radio icon, with an error-colored message box below it that is hidden by default. init builds
 * the views, lays out the row with a ConstraintSet and starts in the unselected look. setup then
 * fills in the name and image and picks the selected or unselected look from the model.
 * showSelected and showUnselected only swap the border color and the radio icon, so the selection
 * state is kept in the PaymentMethod, not in this view.
 */
package app.checkout.items

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.common.AppUtils
import app.image.IconContainerView
import app.image.MediaImageView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import top.defaults.drawabletoolbox.DrawableBuilder

class PaymentMethodView(context: Context) : LinearLayout(context) {

    private val constraintLayout = ConstraintLayout(context)
    private val imageView = MediaImageView(context)
    private val txtName = TitleTextView(context)
    private val checkIconView = IconContainerView(context)
    /**
     * This is public so the hosting row can show it and set its texts for a disabled method.
     */
    val messageLayout = LinearLayout(context)
    val txtTitleMessage = TitleTextView(context)
    val txtDescriptionMessage = TitleTextView(context)

    init {
        orientation = VERTICAL
        addView(constraintLayout, ParamsProvider.Linear.defaultParams())

        addView(messageLayout, ParamsProvider.Linear.defaultParams().margins(0, SizeProvider.smallPadding, 0, 0))
        // The logo is 15% of the display width, for example 162px on a 1080px-wide screen, and its
        // height follows the image.
        constraintLayout.addView(imageView, ParamsProvider.Constraint.get((SizeProvider.displayW * 0.15).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        constraintLayout.addView(txtName, ParamsProvider.Constraint.wrapContent())
        constraintLayout.addView(checkIconView, ParamsProvider.Constraint.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize))
        // Constraints are applied only after all three children are added, because clone copies
        // the layout's current children.
        applyConstraints()

        txtName.setTextSizePixel(SizeProvider.mediumTextSize)
        txtName.setTextColor(ColorProvider.blackTextColor)
        checkIconView.setIcon(IconProvider.redioDefult)
        checkIconView.setColor(ColorProvider.grayBorder)

        messageLayout.addView(txtTitleMessage, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.verySmallPadding))
        messageLayout.addView(txtDescriptionMessage, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, SizeProvider.normalPadding))
        messageLayout.orientation = VERTICAL
        messageLayout.background = DrawableBuilder().solidColor(ColorProvider.errorCartBackColor).cornerRadius(SizeProvider.selectImageRadius.toInt()).build()
        txtTitleMessage.setTextColor(ColorProvider.errorCartTextColor)
        txtDescriptionMessage.setTextColor(ColorProvider.errorCartTextColor)
        txtDescriptionMessage.alpha = 0.64f
        txtTitleMessage.setTextSizePixel(SizeProvider.mediumTextSize)
        txtDescriptionMessage.setTextSizePixel(SizeProvider.normalTextSize)
        messageLayout.visibility = GONE
        messageLayout.visibility = GONE
        showUnselected()
    }

    /**
     * The logo is anchored to the start with top and bottom margins, so it sets the row's height.
     * The name is centered vertically just after the logo, and the radio icon is centered against
     * the end edge.
     */
    private fun applyConstraints() {
        val set = ConstraintSet()
        set.clone(constraintLayout)
        set.connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, SizeProvider.largePadding)
        set.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, SizeProvider.mediumPadding)
        set.connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.mediumPadding)
        set.connect(txtName.id, ConstraintSet.START, imageView.id, ConstraintSet.END, SizeProvider.normalPadding)
        set.connect(txtName.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(txtName.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(checkIconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.largePadding)
        set.connect(checkIconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(checkIconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.applyTo(constraintLayout)
    }

    fun showSelected() {
        // This uses the same rounded 2dp outline as the unselected look, only in the accent color,
        // with the selected radio icon.
        constraintLayout.background = AppUtils.createRoundedDrawable(ColorProvider.accentColor, SizeProvider.selectImageRadius.toInt(), true, SizeProvider.dpToPx(2))
        checkIconView.setIcon(IconProvider.redioSelected)
        checkIconView.setColor(ColorProvider.accentColor)
    }

    fun showUnselected() {
        constraintLayout.background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder, SizeProvider.selectImageRadius.toInt(), true, SizeProvider.dpToPx(2))
        checkIconView.setIcon(IconProvider.redioDefult)
        checkIconView.setColor(ColorProvider.grayBorder)
    }


    /**
     * This is exposed so the row can dim this part alone and leave the message box at full
     * opacity.
     */
    fun getConstraintLayout() = constraintLayout

    /**
     * Disabled methods are dimmed to 0.4; enabled ones are drawn at full opacity.
     */
    fun setup(paymentType: PaymentMethod) {
        txtName.text = paymentType.name
        imageView.set(paymentType.image)
        // The row's bind calls setup first and may then override this alpha with its 0.48 dimming.
        if (paymentType.isDisabled)
            constraintLayout.alpha = 0.4f
        else
            constraintLayout.alpha = 1f
        // Both states are re-applied on every call, so a recycled view never shows the previous
        // method's selection.
        if (paymentType.selected)
            showSelected()
        else
            showUnselected()
    }

}
