package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Handed to Sync as it is, with no mapping; referralCode may be null.
 */
data class SyncUser(
    @JsonFieldName("referral_code") val referralCode: String?
)
