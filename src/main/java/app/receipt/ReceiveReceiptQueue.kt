/*
 * Contract for queueing a receive receipt for a possibly null notification id.
 */
package app.receipt

interface ReceiveReceiptQueue {
    fun enqueueReceiveReceipt(
        notificationId: String?,
    )
}
