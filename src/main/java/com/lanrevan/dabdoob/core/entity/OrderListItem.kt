/*
 * Summary of one order: id, code, date, pay text and its OrderStatus.
 */
package com.lanrevan.dabdoob.core.entity

data class OrderListItem(
    val id: Int,
    val code: String,
    val date: String,
    val pay: String,
    val status: OrderStatus
):CoreReceivedModel
