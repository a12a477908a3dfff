package com.lanrevan.dabdoob.network.model.response

import json.JsonFieldName

/**
 * Not a MappableDTO, so callers read phone from this class directly.
 */
data class UserPhoneResponse(
    @JsonFieldName("phone") val phone: String
)
