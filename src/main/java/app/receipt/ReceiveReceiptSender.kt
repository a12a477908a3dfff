package app.receipt

import org.json.JSONException

interface ReceiveReceiptSender {
    /**
     * Sends a Receive Receipt to OneSignal.
     *
     * @param appId          The app id of the OneSignal app.
     * @param subscriptionId The push subscription id
     * @param notificationId The notification ID.
     */
    @Throws(JSONException::class)
    suspend fun sendReceiveReceipt(
        appId: String?,
        subscriptionId: String?,
        notificationId: String?,
    )
}
