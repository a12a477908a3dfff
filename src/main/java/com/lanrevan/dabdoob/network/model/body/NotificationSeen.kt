/*
 * Request body listing notification ids, which Gson writes under the key notification_ids.
 */
package com.lanrevan.dabdoob.network.model.body

import com.google.gson.annotations.SerializedName

class NotificationSeen(
    @SerializedName(
        "notification_ids"
    ) val notificationIds: MutableList<Int>
)
