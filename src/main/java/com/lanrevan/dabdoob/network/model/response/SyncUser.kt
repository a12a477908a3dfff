/*
 * Gson model for the sync user, carrying only an optional referral code.
 */
package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName

data class SyncUser(
    @SerializedName("referral_code") val referralCode: String?
)
