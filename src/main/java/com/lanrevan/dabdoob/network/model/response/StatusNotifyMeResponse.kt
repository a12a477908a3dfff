/*
 * Passes the availability flag and the will_notify flag into a StatusNotifyMe entity; willNotify
 * is nullable, so a missing key stays null after mapping.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.StatusNotifyMe
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class StatusNotifyMeResponse(
    @SerializedName(value = "will_notify")
    val willNotify: Boolean?,
    val available: Boolean
)  : MappableDTO<StatusNotifyMe> {
    override fun map(): StatusNotifyMe {
        return StatusNotifyMe(willNotify = willNotify, available = available)
    }
}
