/*
 * Defines the contract for showing a notification built from a OneSignal generation job, reporting
 * success as a Boolean.
 */
package app.notify

import com.onesignal.notifications.internal.common.NotificationGenerationJob

/**
 * Interface responsible for displaying notifications
 */
interface NotificationDisplayer {
    suspend fun displayNotification(notificationJob: NotificationGenerationJob): Boolean
}
