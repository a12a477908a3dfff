/*
 * Holds one non-null token string as its only field.
 */
package com.lanrevan.dabdoob.network.model.dto

data class SocialLoginBody(
    val token: String
)
