/*
 * Holds a notification's icon and title strings together with its status.
 */
package app.notification.model

data class NotificationDataModel (
    val icon : String,
    val title : String,
    val notificationStatus: NotificationStatus,
    )
