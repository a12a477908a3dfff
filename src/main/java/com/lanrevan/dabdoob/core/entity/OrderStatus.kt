/*
 * Immutable status value with optional text, image and color fields; muted defaults to false.
 */
package com.lanrevan.dabdoob.core.entity

data class OrderStatus(
    val text: String?,
    val resourceImage: String?=null,
    val color: String?=null,
    val muted: Boolean=false
):CoreReceivedModel
