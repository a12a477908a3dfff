/*
 * Builds a settings row with an icon, a title and a trailing action icon that is vertically
 * centred on the title. The rotate flag goes to the parent row as isRotate. When the current
 * language is right-to-left and that flag is set, the action icon is turned 180 degrees.
 */
package com.lanrevan.dabdoob.presenter.ui.settings.view

import android.annotation.SuppressLint
import android.content.Context
import androidx.constraintlayout.widget.ConstraintSet
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import db.LanguageManager
import app.image.ColoredRoundView

@SuppressLint("ViewConstructor")
class SettingRtlActionView(context: Context,rotate:Boolean): SettingItemView(context,rotate) {
    private lateinit var actionIcon: ColoredRoundView
    fun bind(icon: String, title:String, actionIcon:String){
        iconView.setIcon(icon)
        this.title.text=title
        this.actionIcon.setIcon(actionIcon)
    }
    override fun initViews() {
        super.initViews()
        actionIcon=ColoredRoundView(context)
        actionIcon.setColor(ColorProvider.paleTextColor)
        addView(actionIcon,ParamsProvider.Constraint.get(SizeProvider.settingIconSize, SizeProvider.settingIconSize))
        // When there is no current language, the icon is left unrotated.
        LanguageManager.getCurrentLang()?.let {
            if (it.rtl && isRotate){
                actionIcon.setRotation(180f)
            }
        }

        applyTitleRowConstraints()
        title.setTextSizePixel(SizeProvider.mediumTextSize)
        title.setTextColor(ColorProvider.blackTextColor)
    }

    private fun applyTitleRowConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(actionIcon.id, ConstraintSet.TOP, title.id, ConstraintSet.TOP)
        // Linking both the top and the bottom to the title centres the icon on the title line.
        // Target id 0 in the next call pins it to the parent's end.
        constraintSet.connect(actionIcon.id, ConstraintSet.BOTTOM, title.id, ConstraintSet.BOTTOM)
        constraintSet.connect(actionIcon.id, ConstraintSet.END, 0, ConstraintSet.END)
        constraintSet.applyTo(this)
    }
}
