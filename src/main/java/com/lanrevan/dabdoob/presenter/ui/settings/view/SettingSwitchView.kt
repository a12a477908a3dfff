/*
 * Adds an end-aligned switch to the settings row that shows and edits one notification status.
 * bindStatus applies the click state, syncs the checked value with no listener attached, then
 * installs a listener that reports each toggle as a new NotificationStatus. That status keeps the
 * bound type and click state. The switch is added after the base views, so its constraints can
 * refer to the title.
 */
package com.lanrevan.dabdoob.presenter.ui.settings.view

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintSet
import app.notification.model.NotificationDataModel
import app.notification.model.NotificationStatus
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.switch_.SwitchView
import com.lanrevan.dabdoob.presenter.ui.notificationCenter.dataModel.NotificationClickState
import db.LanguageManager

class SettingSwitchView(context: Context) :
    SettingItemView(context = context, isRotate = true) {

    lateinit var switchView: SwitchView

    var onSwitchCheckChanged: ((NotificationStatus) -> Unit)? = null

    // ---------------- Bind ----------------

    fun bindStatus(status: NotificationStatus) {
        // Click state is applied before the checked state. AVAILABLE leaves the row fully opaque,
        // any other state dims it to 0.6, and SUBSCRIPTION_NOT_FOUND also disables the switch.
        updateSwitchState(status.clickState)

        // Detaching first stops a listener left from an earlier bind from reporting this sync as a
        // user toggle; for example, binding enabled=true to an unchecked switch just checks it
        // quietly.
        if (switchView.isChecked() != status.enabled) {
            switchView.setOnCheckedChangeListener(null)
            switchView.setChecked(status.enabled)
        }

        // Rebuilt on each bind so the captured type and click state match the latest status;
        // turning it off reports that same status with enabled=false.
        switchView.setOnCheckedChangeListener(
            object : SwitchView.OnCheckedChangeListener {
                override fun onCheckedChanged(view: SwitchView, isChecked: Boolean) {
                    onSwitchCheckChanged?.invoke(
                        NotificationStatus(
                            type = status.type,
                            clickState = status.clickState,
                            enabled = isChecked
                        )
                    )
                }
            }
        )
    }

    fun setupSwitch(notificationData: NotificationDataModel) {
        bindStatus(notificationData.notificationStatus)
    }

    // ---------------- Init ----------------

    override fun initViews() {
        super.initViews()

        switchView = SwitchView(context).apply {
            if (LanguageManager.getCurrentLang() != null) {
                // In right-to-left languages the switch is rotated 180 degrees, unless the row was
                // built with isRotate false.
                if (LanguageManager.getCurrentLang().rtl && isRotate) {
                    rotation = 180f
                }
            }
            id = View.generateViewId()
            // With state saving off, the view system does not restore an old checked value over
            // the one set by bindStatus.
            isSaveEnabled = false
        }

        addView(
            switchView,
            ParamsProvider.Constraint.get(
                SizeProvider.dpToPx(50),
                WRAP_CONTENT
            )
        )

        title.setTextSizePixel(SizeProvider.mediumTextSize)
        title.setTextColor(ColorProvider.blackTextColor)

        applySwitchConstraints()
    }

    // ---------------- State ----------------

    private fun updateSwitchState(clickState: NotificationClickState) {
        // Enable / Disable switch
        switchView.switchEnabled = (
            clickState != NotificationClickState.SUBSCRIPTION_NOT_FOUND
        )

        // Alpha logic
        val targetAlpha =
            if (clickState == NotificationClickState.AVAILABLE) 1f else 0.6f

        if (alpha != targetAlpha) {
            alpha = targetAlpha
        }
    }

    // ---------------- Layout ----------------

    private fun applySwitchConstraints() {
        val set = ConstraintSet().apply {
            clone(this@SettingSwitchView)

            // Switch — top / bottom / end
            connect(switchView.id, ConstraintSet.TOP, title.id, ConstraintSet.TOP)
            connect(switchView.id, ConstraintSet.BOTTOM, title.id, ConstraintSet.BOTTOM)
            connect(switchView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
        set.applyTo(this)
    }
}
