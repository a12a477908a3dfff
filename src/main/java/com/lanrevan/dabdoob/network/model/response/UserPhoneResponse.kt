package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Not a MappableDTO, so callers read phone from this class directly.
 */
data class UserPhoneResponse(
    @JsonFieldName("phone") val phone: String
)
