/*
 * Gson target for an access type and an access token, either of which may be null; it has no
 * mapping step.
 */
package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName

data class DeviceAuthResponse(
    @SerializedName("access_type")
    var accessType: String?,
    @SerializedName("access_token")
    var accessToken: String?
)
