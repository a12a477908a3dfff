/*
 * Request body holding a new and an old password, keyed new_password and old_password.
 */
package com.lanrevan.dabdoob.network.model.body

data class SetPassWordBody(
    val new_password: String,
    val old_password: String
)
