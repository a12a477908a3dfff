package repository

import phone.session.ActivePhoneManager

/**
 * What the home screen needs from the signed-in session: prepare runs the pending phone action
 * (it runs only for a logged-in user with no active phone), clearActivePhone drops the stored phone
 * on logout.
 */
class ContentRepository(
    private val activePhoneManager: ActivePhoneManager
) {
    fun prepare() {
        activePhoneManager.runPendingActionIfNeeded()
    }

    fun clearActivePhone() {
        activePhoneManager.clearActivePhone()
    }
}
