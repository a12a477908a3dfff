/*
 * Holds feature flags from a sync payload that Gson reads and then turns into the core AppSetting
 * entity.
 */
package com.lanrevan.dabdoob.network.model.dto.sync

import com.lanrevan.dabdoob.core.entity.AppSetting
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class AppSettingDto(
    @SerializedName("order_by_phone_status")
    val orderByPhoneStatus: Boolean,
    @SerializedName("referral_by_coupon")
    val referralByCoupon: Boolean?,
    @SerializedName("active_order_tracker")
    val activeOrderEnabled: Boolean?
) : MappableDTO<AppSetting> {
    override fun map(): AppSetting {
        // The two optional flags become false when missing or null, while orderByPhoneStatus is
        // passed through unchanged.
        return AppSetting(orderByPhoneStatus, referralByCoupon ?: false, activeOrderEnabled ?: false)
    }
}
