/*
 * Bundles a notification's type, click state and enabled flag into one value with generated
 * equality and copy.
 */
package app.notification.model

import com.lanrevan.dabdoob.presenter.ui.notificationCenter.dataModel.NotificationClickState
import com.lanrevan.dabdoob.presenter.ui.notificationCenter.dataModel.NotificationType

data class NotificationStatus(
    val type : NotificationType,
    val clickState : NotificationClickState,
    val enabled : Boolean
)
