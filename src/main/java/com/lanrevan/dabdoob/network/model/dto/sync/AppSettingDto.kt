package com.lanrevan.dabdoob.network.model.dto.sync

import com.lanrevan.dabdoob.core.entity.AppSetting
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName as c_2

data class AppSettingDto(
    @c_2("order_by_phone_status")
    val orderByPhoneStatus: Boolean,
    @c_2("referral_by_coupon")
    val referralByCoupon: Boolean?,
    @c_2("active_order_tracker")
    val activeOrderEnabled: Boolean?
) : MappableDTO<AppSetting> {
    override fun map(): AppSetting {
        // Missing referral and tracker flags become false, while orderByPhoneStatus is non-null
        // and passes through unchanged.
        return AppSetting(orderByPhoneStatus, referralByCoupon ?: false, activeOrderEnabled ?: false)
    }
}
