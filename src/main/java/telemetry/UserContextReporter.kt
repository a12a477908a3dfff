/*
 * Sets the Sentry user for error reports. A signed-in user from Preferences is reported with email
 * and id. Otherwise a guest user is reported with only the device's Android ID as its id.
 */
package telemetry

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.lanrevan.dabdoob.core.preferences.Preferences
import io.sentry.Sentry
import io.sentry.protocol.User

object UserContextReporter {
    @SuppressLint("HardwareIds")
    fun setUserContext(context: Context) {
        val preferences = Preferences.getInstance()
        // Check if there is a user
        val user = preferences?.user
        // If Preferences.getInstance() returns null, user is also null, and the guest branch runs.
        if (user != null) {
            val sentryUser = User()
            sentryUser.setEmail(user.email)
            sentryUser.setId(user.id)
            Sentry.setUser(sentryUser)
        } else {
            val guestUser = User()
            // Use Android ID if no user is found
            @SuppressLint("HardwareIds") val androidId =
                Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID,
                )
            // The guest user carries no email, only the Android ID read from secure settings.
            guestUser.setId(androidId)
            Sentry.setUser(guestUser)
        }
    }
}
