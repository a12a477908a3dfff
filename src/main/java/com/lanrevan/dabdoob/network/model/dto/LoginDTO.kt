/*
 * Holds an email and password pair of strings, both non-null.
 */
package com.lanrevan.dabdoob.network.model.dto

data class LoginDTO(
    val email: String,
    val password: String
)
