/*
 * Lists the states a notification click can resolve to: available, or unavailable for one of
 * several reasons.
 */
package com.lanrevan.dabdoob.presenter.ui.notificationCenter.dataModel

enum class NotificationClickState {
    AVAILABLE,

    AUTHENTICATION_NOT_AVAILABLE,

    CURRENTLY_NOT_AVAILABLE,

    SUBSCRIPTION_NOT_FOUND,

    UNKNOWN_NOT_AVAILABLE,

    CONNECTIVITY_NOT_AVAILABLE
}
