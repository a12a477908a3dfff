/*
 * Builds one address row on a ConstraintLayout: a title and a radio-style icon along the top, a
 * bottom barrier under both, a detail line under the barrier, and edit and delete icons under the
 * detail. Constructor flags fix text sizes, border insets and whether the edit and delete icons
 * exist visibly. setup() later fills the texts from an AddressFields item, shows or hides the
 * detail line and picks the selected or unselected style. Constraints come from setConstraintSet,
 * which clones the current children, so every view must be added before it runs. Both styles
 * change the border colour and the radio icon together.
 */
package app.address2

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import app.common.AppUtils
import app.image.IconContainerView
import app.widget.TitleTextView

import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

import db.LanguageManager

/**
 * @param isSelect true for selecting address and false for display only
 * @param isByPhone Is this for add by phone
 */
@SuppressLint("ViewConstructor")
class AddressCellView(context: Context,
                      private val isSelect: Boolean,
                      private val isBorder: Boolean,
                      private val isAddressView: Boolean,
                      private val isByPhone: Boolean) : ConstraintLayout(context) {

    private val titleView = TitleTextView(context)
    val iconView = IconContainerView(context)
    val iconDelete = IconContainerView(context)
    val iconEdit = IconContainerView(context)
    private val detailView = TitleTextView(context)
    private var barrierView = Barrier(context)

    init {
        addView(titleView, ParamsProvider.Constraint.wrapContent())
        addView(iconView, ParamsProvider.Constraint.get(SizeProvider.normalIconSize,
                SizeProvider.normalIconSize))
        // The barrier gets its own id because setConstraintSet attaches the detail line to it by
        // id.
        barrierView.id = generateViewId()
        barrierView.type = Barrier.BOTTOM
        // A bottom barrier follows whichever of the title or icon ends lower, so a wrapped title
        // never overlaps the detail line.
        barrierView.setReferencedIds(intArrayOf(titleView.id, iconView.id))
        addView(barrierView, ParamsProvider.Constraint.defaultParams()
                .margins(0, SizeProvider.normalPadding, 0,0))

        addView(detailView, ParamsProvider.Constraint.wrapContent())

        addView(iconDelete, ParamsProvider.Constraint.get(SizeProvider.normalIconSize,
                SizeProvider.normalIconSize))
        addView(iconEdit, ParamsProvider.Constraint.get(SizeProvider.normalIconSize,
                SizeProvider.normalIconSize))
        // Starts with the layout that has the detail line; setup() may switch to the phone layout
        // later.
        setConstraintSet(false)

        // Bordered cells use a smaller title, presumably because the border insets take up room.
        titleView.setTextSizePixel(if (isBorder) SizeProvider.mediumTextSize
        else SizeProvider.largeTextSize)
        titleView.setTextColor(ColorProvider.blackTextColor)
        detailView.setTextSizePixel(SizeProvider.normalTextSize)
        detailView.setTextColor(ColorProvider.grayTextColor)
        detailView.setPadding(if (isBorder) SizeProvider.largePadding else 0,
                0, if (isBorder) SizeProvider.largePadding else 0, 0)

        iconDelete.setIcon(IconProvider.delete)
        iconDelete.setColor(ColorProvider.grayIconColor)
        // Delete and edit stay hidden unless the cell is built for the address view.
        iconDelete.visibility = View.GONE
        if (isAddressView){
            iconDelete.visibility = View.VISIBLE
        }
        iconEdit.setIcon(IconProvider.edit)
        iconEdit.setColor(ColorProvider.grayIconColor)
        iconEdit.visibility = View.GONE
        if (isAddressView){
            iconEdit.visibility = View.VISIBLE
        }
        setPadding(0, 0, 0, SizeProvider.normalPadding)

        // Only bordered cells get a background here; borderless cells have none until a selectable
        // setup() applies one.
        if (isBorder)
            applyUnselectedStyle()
    }

    /**
     * With byPhone the title and icon bottoms are pinned to the parent, so the cell's height wraps
     * the top row alone once the detail line is gone; otherwise those bottoms are cleared and the
     * height runs down through the barrier, detail and icons. Bordered cells inset the top row by
     * largePadding from the border.
     */
    private fun setConstraintSet(byPhone: Boolean) {
        val set = ConstraintSet()
        set.clone(this)

        set.connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
                if (isBorder) SizeProvider.largePadding else 0)
        set.connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                if (isBorder) SizeProvider.largePadding else 0)
        if (byPhone)
            set.connect(titleView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    SizeProvider.smallPadding)
        else
            set.clear(titleView.id, ConstraintSet.BOTTOM)

        set.connect(iconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END,
                if (isBorder) SizeProvider.largePadding else 0)
        set.connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                if (isBorder) SizeProvider.largePadding else 0)
        if (byPhone)
            set.connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    SizeProvider.smallPadding)
        else
            set.clear(iconView.id, ConstraintSet.BOTTOM)

        set.connect(detailView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        // Detail sits under the barrier with smallPadding when bordered, generalMargin otherwise.
        set.connect(detailView.id, ConstraintSet.TOP, barrierView.id,
                ConstraintSet.BOTTOM, if (isBorder) SizeProvider.smallPadding
        else SizeProvider.generalMargin)

        set.connect(iconDelete.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END,
                SizeProvider.normalPadding)
        set.connect(iconDelete.id, ConstraintSet.TOP, detailView.id,
                ConstraintSet.BOTTOM, SizeProvider.normalPadding)

        // Edit is chained to the start side of delete, so both share one row under the detail
        // line.
        set.connect(iconEdit.id, ConstraintSet.END, iconDelete.id,
                ConstraintSet.START, SizeProvider.normalPadding)
        set.connect(iconEdit.id, ConstraintSet.TOP, detailView.id,
                ConstraintSet.BOTTOM, SizeProvider.normalPadding)

        set.applyTo(this)
    }

    private fun applyUnselectedStyle() {
        background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder,
                SizeProvider.selectImageRadius.toInt(), true,
                SizeProvider.dpToPx(2))
        iconView.setIcon(IconProvider.redioDefult)
        iconView.setColor(ColorProvider.grayBorder)
    }

    fun setup(addressItem: AddressFields) {
        // An id of -1 hides the detail line. The other branch rebuilds constraints only when the
        // line was hidden before, so a reused cell is not re-laid out on every bind.
        if (addressItem.id == -1){
            detailView.visibility = View.GONE
            setConstraintSet(isByPhone)
        } else if (detailView.visibility == View.GONE) {
            detailView.visibility = View.VISIBLE
            setConstraintSet(false)
        }
        titleView.text = addressItem.name
        detailView.text = AppUtils.toRtlText(addressItem.text ?: "")
        // Example: "123+456" becomes "456+123". Only the first two pieces are kept, and this
        // replaces the toRtlText value set just above.
        if (LanguageManager.getCurrentLang().rtl && addressItem.byPhone == true){
            // Swap the parts around '+' so the phone number reads correctly right-to-left
            addressItem.text?.split("+")?.let {
                if (it.size > 1){
                    val text = it[1] + "+" + it[0]
                    detailView.text = text
                }
            }
        }
        // Non-selectable cells keep whatever style init gave them.
        if (isSelect){
            if (addressItem.selected) {
                applySelectedStyle()
            } else {
                applyUnselectedStyle()
            }
        }
        // editable is nullable: only an explicit false hides edit; null or true shows it when
        // isAddressView is set.
        if (addressItem.editable == false){
            iconEdit.visibility = View.GONE
        } else if (isAddressView) {
            iconEdit.visibility = View.VISIBLE
        }
    }

    /**
     * Public so a tap can restyle the cell at once without waiting for a rebind.
     */
    fun applySelectedStyle() {
        background = AppUtils.createRoundedDrawable(ColorProvider.accentColor,
                SizeProvider.selectImageRadius.toInt(), true,
                SizeProvider.dpToPx(2))
        iconView.setIcon(IconProvider.redioSelected)
        iconView.setColor(ColorProvider.accentColor)
    }
}
