/*
 * Request body carrying a single phone number string.
 */
package com.lanrevan.dabdoob.network.model.body

data class ChangePhoneBody(
    val phone: String
)
