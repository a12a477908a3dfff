package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same two nullable fields as DeleteAccountResponse, but with no map() to a DTO.
 */
data class DeviceAuthResponse(
    @c_2("access_type")
    var accessType: String?,
    @c_2("access_token")
    var accessToken: String?
)
