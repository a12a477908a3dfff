/*
 * Gson model for a reply that carries only a phone string.
 */
package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName

data class UserPhoneResponse(
    @SerializedName("phone") val phone: String
)
