/*
 * Pairs a phone number's code and number as plain strings.
 */
package com.lanrevan.dabdoob.core.entity.libphone

data class Phone(
    val code: String,
    val number: String
)
