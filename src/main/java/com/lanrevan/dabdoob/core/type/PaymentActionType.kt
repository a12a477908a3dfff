/*
 * Maps payment actions to string values, which are read through getValue.
 */
package com.lanrevan.dabdoob.core.type

enum class PaymentActionType(private val value: String) {
    CASH("success"),
    BANK("Bank");

    fun getValue() = value
    companion object
}
