/*
 * Builds a settings row: a round tinted icon pinned to the parent's start and a semi-bold title
 * placed after it and tied vertically to the icon. initViews runs from init, so a subclass
 * override executes during construction and must call super first. isRotate is a constructor
 * property, so it is already assigned by then. Callers fill the row through setIconAndTitle.
 */
package com.lanrevan.dabdoob.presenter.ui.settings.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.ColoredRoundView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider
import com.lanrevan.dabdoob.core.provider.margin

@SuppressLint("ViewConstructor")
open class SettingItemView(
    context: Context,
    val isRotate: Boolean = true
) : ConstraintLayout(context) {

    protected lateinit var iconView: ColoredRoundView
    lateinit var title: TitleTextView

    /**
     * Calls the open initViews while the base class is still being constructed, so subclass
     * property initializers have not run yet at this point.
     */
    init {
        initViews()
    }

    open fun initViews() {
        iconView = ColoredRoundView(context).apply {
            setColor(ColorProvider.paleTextColor)
        }

        addView(
            iconView,
            ParamsProvider.Constraint.get(
                SizeProvider.settingIconSize,
                SizeProvider.settingIconSize
            )
        )

        title = TitleTextView(context).apply {
            setTextColor(ColorProvider.blackTextColor)
            typeface = TypeFaceProvider.instance?.semiBold
            setTextSizePixel(SizeProvider.mediumTextSize)
        }

        addView(
            title,
            margin(
                ParamsProvider.Constraint.wrapContent(),
                SizeProvider.generalMargin,
                0,
                SizeProvider.generalMargin,
                0
            )
        )

        applyIconTitleConstraints()

        // Deferred until the posted runnable runs on the title's queue, so start gravity is
        // applied after construction; inside the lambda this is the row itself.
        title.post {
            alignTitleStart(this)
        }
    }

    fun setIconAndTitle(icon: String, title: String) {
        iconView.setIcon(icon)
        this.title.text = title
    }

    private fun alignTitleStart(view: SettingItemView) {
        view.title.gravity = Gravity.START
    }

    private fun applyIconTitleConstraints() {
        // Cloning copies the constraints already held in the children's layout params, so the
        // connections below are layered on top of them.
        val set = ConstraintSet().apply {
            clone(this@SettingItemView)

            // ICON (at the parent's start)
            connect(iconView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            // TITLE (after the icon)
            connect(title.id, ConstraintSet.START, iconView.id, ConstraintSet.END)
            // Tying both top and bottom to the icon's edges centres the title vertically on the
            // icon.
            connect(title.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP)
            connect(title.id, ConstraintSet.BOTTOM, iconView.id, ConstraintSet.BOTTOM)
        }

        set.applyTo(this@SettingItemView)
    }

    fun setTextSize(textSize: Int) {
        this.title.setTextSizePixel(textSize)
    }
}
