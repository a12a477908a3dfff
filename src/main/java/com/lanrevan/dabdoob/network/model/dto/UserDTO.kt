/*
 * Receives a user profile from the network and converts it into the core User entity, passing the
 * nullable fields through without substituting defaults.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.User
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

/**
 * SerializedName binds the snake_case JSON keys to camelCase fields; phone, wallet and referralCode
 * may be null.
 */
data class UserDTO(
    val email: String,
    val id: String,
    val name: String,
    val phone: String?,
    @field:SerializedName("has_password") val hasPassword: Boolean,
    @field:SerializedName("has_alias") val hasAlias: Boolean,
    val wallet: Double?,
    @field:SerializedName("referral_code") val referralCode: String?
) : MappableDTO<User> {

    /**
     * Named arguments keep this mapping independent of constructor order; phone is the only field
     * renamed, becoming mobileNumber, and a null phone, wallet or referral code stays null in
     * User.
     */
    override fun map(): User {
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
