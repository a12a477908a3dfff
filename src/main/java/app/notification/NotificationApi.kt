/*
 * Declares suspending calls that report a notification as opened or as received, given the app,
 * the notification, an optional subscription and the device type. Backend failures are declared as
 * BackendException, and the received call may also throw JSONException.
 */
package app.notification

import com.onesignal.common.exceptions.BackendException
import com.onesignal.core.internal.device.IDeviceService
import org.json.JSONException

interface NotificationApi {
    @Throws(BackendException::class)
    suspend fun updateNotificationAsOpened(
        appId: String,
        notificationId: String,
        subscriptionId: String?,
        deviceType: IDeviceService.DeviceType

    )

    @Throws(BackendException::class, JSONException::class)
    suspend fun updateNotificationAsReceived(
        appId: String,
        notificationId: String,
        subscriptionId: String?,
        deviceType: IDeviceService.DeviceType
    )
}
