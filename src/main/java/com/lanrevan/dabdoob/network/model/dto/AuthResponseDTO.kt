/*
 * Maps a Gson-parsed auth response to an Auth, keeping the access token, the optional user and the
 * new_user flag.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Auth
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class AuthResponseDTO(
    val user: UserDTO?,
    @field:SerializedName("new_user") val newUser: Boolean,
    @field:SerializedName("access_token") val token: String,
    @field:SerializedName("access_type") val accessType: String
) : MappableDTO<Auth> {
    /**
     * accessType is parsed but left out of the Auth, and a null user gives a null Auth user.
     */
    override fun map(): Auth {
        return Auth(
            token = token,
            user = user?.map(),
            newUser = newUser
        )
    }
}
