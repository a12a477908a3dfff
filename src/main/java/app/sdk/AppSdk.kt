/*
 * Describes the SDK surface used by the app: initialisation with an app id, user login and logout,
 * and access to debug, user and notification managers.
 */
package app.sdk

import android.content.Context
import com.onesignal.debug.IDebugManager
import com.onesignal.notifications.INotificationsManager
import com.onesignal.user.IUserManager

interface AppSdk {
    fun initWithContext(context: Context, appId: String): Boolean
    /**
     * The single-argument login forwards with a null JWT, so implementers only provide the
     * two-argument form.
     */
    fun login(externalId: String) {
        login(externalId, null)
    }
    fun login(externalId: String, jwtBearerToken: String?)

    fun logout()

    val debug: IDebugManager
    val user: IUserManager
    val notifications: INotificationsManager
}
