/*
 * Received model with an Int id, a type string and three nullable Int fields.
 */
package com.lanrevan.dabdoob.core.entity

data class ProblemsItem(
    val id: Int,
    val type: String,
    val wrapping: Int?,
    val request: Int?,
    val available: Int?
):CoreReceivedModel
