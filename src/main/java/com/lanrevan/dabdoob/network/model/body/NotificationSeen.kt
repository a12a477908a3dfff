package com.lanrevan.dabdoob.network.model.body

import serialization.JsonFieldName

/**
 * Not a data class, so equals compares identity; notificationIds stays mutable after construction.
 */
class NotificationSeen(
    @JsonFieldName(
        "notification_ids"
    ) val notificationIds: MutableList<Int>
)
