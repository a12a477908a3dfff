/*
 * Lists the two notification channels, email and in-app.
 */
package com.lanrevan.dabdoob.presenter.ui.notificationCenter.dataModel

enum class NotificationType {
    EMAIL,

    APP
}
