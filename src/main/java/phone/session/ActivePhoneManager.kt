/*
 * Keeps the active phone number in Preferences and holds one pending callback, which runs only for
 * a logged-in user with no active phone.
 */
package phone.session

import android.util.Log
import com.lanrevan.dabdoob.core.preferences.Preferences

class ActivePhoneManager(
    private val preferences: Preferences
) {
    /**
     * setPendingAction replaces this callback rather than queuing a new one, and nothing clears it
     * after it runs, so repeated calls can invoke it again.
     */
    private var onPendingAction: (() -> Unit)? = null

    fun runPendingActionIfNeeded() {
        if (!preferences.isLogin||getActivePhone() != null) return
        onPendingAction?.invoke()
    }

    fun getActivePhone(): String? {
        return preferences.activePhone
    }


    fun clearActivePhone() {
        preferences.activePhone = null
    }

    fun setPendingAction(action: (() -> Unit)?) {
        this.onPendingAction = action
    }

    fun setPhone(phone: String) {
        Log.d("phoneTraitzz", "set phone $phone")

        preferences.activePhone = phone
    }
}
