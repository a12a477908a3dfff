/*
 * Holds a guest's name and email, with phone optional, and declares no mapping.
 */
package com.lanrevan.dabdoob.network.model.dto

data class GuestDTO(
    val name: String,
    val email: String,
    val phone: String?
)
