/*
 * Holds one non-null email string as its only field.
 */
package com.lanrevan.dabdoob.network.model.dto.shoppingCart

data class ForgotPassDto(
    val email: String
)
