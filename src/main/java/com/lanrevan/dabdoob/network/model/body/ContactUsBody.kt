/*
 * Request body for a contact message with the sender's email, name and phone number.
 */
package com.lanrevan.dabdoob.network.model.body

data class ContactUsBody(
    val email: String,
    val fullName: String,
    val message: String,
    val phoneNumber: String
)
