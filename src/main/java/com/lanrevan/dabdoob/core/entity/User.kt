/*
 * Holds a user's account data; socialLogin is the only reassignable property and defaults to null.
 */
package com.lanrevan.dabdoob.core.entity

data class User(
    val email: String,
    val id: String,
    val name: String,
    val mobileNumber: String?,
    val hasPassword: Boolean,
    val hasAlias: Boolean,
    val wallet: Double?,
    var socialLogin: String? = null,
    val referralCode: String?
) : CoreReceivedModel
