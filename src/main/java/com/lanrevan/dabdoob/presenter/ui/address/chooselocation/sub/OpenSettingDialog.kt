/*
 * Dialog that shows the given title and description with a single button; tapping it opens the
 * app's settings through SettingsOpener and then, like every CarePromptDialog button, dismisses
 * the dialog.
 */
package com.lanrevan.dabdoob.presenter.ui.address.chooselocation.sub

import android.content.Context
import com.lanrevan.dabdoob.core.provider.StringProvider
import app.locale.LocalizationManager
import app.format.SettingsOpener

class OpenSettingDialog(
    context: Context,
    private val title: String,
    private val description: String,
    localizationManager: LocalizationManager
) : CarePromptDialog(context, localizationManager) {

    init {
        setTitleText(title)
        showMessage(description)
        addSolidButton(
            StringProvider.openApplicationSetting2
        ) {
            // Open app settings
            SettingsOpener.openAppSettings(context)
        }
    }
}
