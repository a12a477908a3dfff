/*
 * Extends the basic settings row with a grey description line under the title. initViews builds
 * the parent's views, adds the description, sets both text sizes and then links the title and
 * description. That link forms a vertical chain placed right after the icon.
 */
package com.lanrevan.dabdoob.presenter.ui.settings.view

import android.content.Context
import androidx.constraintlayout.widget.ConstraintSet
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import app.widget.TitleTextView

open class SettingDescriptionView(context: Context): SettingItemView(context) {
    /**
     * This is assigned in initViews; any access before that throws for an uninitialized lateinit.
     */
    protected lateinit var descriptionView: TitleTextView

    fun bind(icon: String, title:String,description: String){
        iconView.setIcon(icon)
        this.title.text=title
        descriptionView.text=description
    }

    override fun initViews() {
        super.initViews()
        descriptionView=TitleTextView(context).apply {
            setTextColor(ColorProvider.grayTextColor)
        }
        addView(descriptionView,ParamsProvider.Constraint.defaultParams())
        descriptionView.setTextSizePixel(SizeProvider.mediumTextSize)
        title.setTextSizePixel(SizeProvider.mediumTextSize)
        applyIconTitleConstraints()
    }
    private fun applyIconTitleConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(title.id, ConstraintSet.START, iconView.id, ConstraintSet.END)
        // The title's top is linked to the parent (id 0), and its bottom to the description.
        constraintSet.connect(title.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
        constraintSet.connect(title.id, ConstraintSet.BOTTOM, descriptionView.id, ConstraintSet.TOP)
        // Chain style 2 is ConstraintSet.CHAIN_PACKED, so title and description are packed
        // together and centred vertically between the parent's top and bottom.
        constraintSet.setVerticalChainStyle(title.id, 2)

        constraintSet.connect(descriptionView.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM)
        // The description starts where the title starts, so both texts share one left edge after
        // the icon.
        constraintSet.connect(descriptionView.id, ConstraintSet.START, title.id, ConstraintSet.START)
        constraintSet.connect(descriptionView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
        constraintSet.applyTo(this)
    }
}
