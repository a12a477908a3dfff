/*
 * Holds referral reward and discount settings read from referral_-prefixed JSON keys; all values,
 * amounts included, stay Strings and nothing here maps them to an entity.
 */
package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName

data class ReferralResponse(
    @SerializedName(value = "referral_min_pay")
    val minPay: String,
    @SerializedName(value = "referral_reward_amount")
    val amount: String,
    @SerializedName(value = "referral_reward_type")
    val type: String,
    @SerializedName(value = "referral_discount_amount")
    val discountAmount: String,
    @SerializedName(value = "referral_discount_type")
    val discountType : String
)
