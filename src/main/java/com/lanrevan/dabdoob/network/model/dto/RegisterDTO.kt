/*
 * Holds registration fields as plain data with no map step, and phone may be null.
 */
package com.lanrevan.dabdoob.network.model.dto

data class RegisterDTO(
    val name: String,
    val email: String,
    val password: String,
    val phone: String?
)
