/*
 * Request body with a recipient's name and phone number.
 */
package com.lanrevan.dabdoob.network.model.body

data class AdAddressByPhoneBody(
    val recipientName: String,
    val recipientNumber: String
)
