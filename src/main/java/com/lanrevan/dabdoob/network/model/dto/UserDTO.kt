package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.User
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * JsonFieldName binds the snake_case JSON keys to camelCase fields; phone, wallet and referralCode
 * may be null.
 */
data class UserDTO(
    val email: String,
    val id: String,
    val name: String,
    val phone: String?,
    @field:JsonFieldName("has_password") val hasPassword: Boolean,
    @field:JsonFieldName("has_alias") val hasAlias: Boolean,
    val wallet: Double?,
    @field:JsonFieldName("referral_code") val referralCode: String?
) : MappableDTO<User> {

    override fun map(): User {
        // Nulls pass through unchanged to User.
        return User(
            email = email,
            id = id,
            name = name,
            mobileNumber = phone,
            hasPassword = hasPassword,
            hasAlias = hasAlias,
            wallet = wallet,
            referralCode = referralCode
        )
    }
}
