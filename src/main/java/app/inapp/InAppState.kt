/*
 * Mutable holder of in-app message state: shown id, last dismissal, pause flag and current prompt.
 */
package app.inapp

import com.onesignal.inAppMessages.internal.prompt.impl.InAppMessagePrompt

internal class InAppState {
    var inAppMessageIdShowing: String? = null
    var lastTimeInAppDismissed: Long? = null
    var paused = false
    var currentPrompt: InAppMessagePrompt? = null
}
