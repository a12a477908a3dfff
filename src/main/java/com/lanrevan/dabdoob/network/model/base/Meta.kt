/*
 * Carries response status: an optional message, a numeric message type and a code.
 */
package com.lanrevan.dabdoob.network.model.base

data class Meta(
    val msg: String?,
    val msgType: Int,
    val code: Int
)
