/*
 * Holds only the success flag of a response, with no entity mapping.
 */
package com.lanrevan.dabdoob.network.model.response

data class SuccessResponse(
    val success: Boolean
)
