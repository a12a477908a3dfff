/*
 * Builds a settings row showing an icon, a title, a grey description and a trailing action icon.
 * It extends the description row: initViews first builds the parent's views, then adds the action
 * icon. The icon is constrained to the parent's end and stretches vertically from the title's top
 * to the description's bottom.
 */
package com.lanrevan.dabdoob.presenter.ui.settings.view

import android.content.Context
import androidx.constraintlayout.widget.ConstraintSet
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import app.image.ColoredRoundView

class SettingActionView(context: Context) : SettingDescriptionView(context) {
    lateinit var actionIcon : ColoredRoundView
    /**
     * A null description is shown as empty text.
     */
    fun bind(icon: String, title:String,description: String?,actionIcon:String){
        iconView.setIcon(icon)
        this.title.text=title
        descriptionView.text=description ?: ""
        this.actionIcon.setIcon(actionIcon)
    }
    fun setDescription(description:String?){
        descriptionView.text=description ?: ""
    }

    /**
     * super.initViews must run first, because title and descriptionView are created there and the
     * constraints below use their ids.
     */
    override fun initViews() {
        super.initViews()
        actionIcon=ColoredRoundView(context)
        actionIcon.setColor(ColorProvider.paleTextColor)
        addView(actionIcon,ParamsProvider.Constraint.get(SizeProvider.settingIconSize, SizeProvider.settingIconSize))
        title.setTextSizePixel(SizeProvider.mediumTextSize)
        title.setTextColor(ColorProvider.blackTextColor)
        descriptionView.setTextSizePixel(SizeProvider.mediumTextSize)
        descriptionView.setTextColor(ColorProvider.grayTextColor)
        applyActionIconConstraints()
    }

    private fun applyActionIconConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(actionIcon.id, ConstraintSet.TOP, title.id, ConstraintSet.TOP)
        constraintSet.connect(actionIcon.id, ConstraintSet.BOTTOM, descriptionView.id, ConstraintSet.BOTTOM)
        // Target id 0 is ConstraintSet.PARENT_ID, so the icon is pinned to the row's end edge.
        constraintSet.connect(actionIcon.id, ConstraintSet.END, 0, ConstraintSet.END)
        constraintSet.applyTo(this)
    }
}
