package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Amounts and types stay as strings, and this class has no map() to an entity.
 */
data class ReferralResponse(
    @c_2(value = "referral_min_pay")
    val minPay: String,
    @c_2(value = "referral_reward_amount")
    val amount: String,
    @c_2(value = "referral_reward_type")
    val type: String,
    @c_2(value = "referral_discount_amount")
    val discountAmount: String,
    @c_2(value = "referral_discount_type")
    val discountType : String
)
