/*
 * Opens a chat screen through the Zendesk messaging library, showing a pre-chat form only to users
 * without a stored token.
 */
package support.chat

import android.content.Context

import com.lanrevan.dabdoob.core.preferences.Preferences

import app.common.AppUtils

import zendesk.chat.ChatConfiguration
import zendesk.chat.ChatEngine
import zendesk.chat.PreChatFormFieldStatus
import zendesk.messaging.MessagingActivity

class SupportChatLauncher(private val context: Context) {
    fun launch() {
        // A non-null token in Preferences counts as signed in, and a null Preferences instance
        // counts as signed out.
        val isAuthorized = (Preferences.instance?.token != null)

        val builder = ChatConfiguration.builder()
                .withAgentAvailabilityEnabled(true)

        when {
            isAuthorized -> {
                builder.withPreChatFormEnabled(false)
            }
            else -> {
                // Signed-out users must give their email, phone and name before chatting.
                builder.withPreChatFormEnabled(true)
                builder.withEmailFieldStatus(PreChatFormFieldStatus.REQUIRED)
                builder.withPhoneFieldStatus(PreChatFormFieldStatus.REQUIRED)
                builder.withNameFieldStatus(PreChatFormFieldStatus.REQUIRED)

            }
        }
        AppUtils.applyLayoutDirection(context)
        // The department field is optional in both cases.
        builder.withDepartmentFieldStatus(PreChatFormFieldStatus.OPTIONAL)

        MessagingActivity.builder()
                .withEngines(ChatEngine.engine())
                .show(context, builder.build())
    }
}
