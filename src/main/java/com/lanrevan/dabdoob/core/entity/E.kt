/*
 * Carries two non-null strings, n and v, as a CoreReceivedModel.
 */
package com.lanrevan.dabdoob.core.entity

data class E(
        val n: String,
        val v: String
) : CoreReceivedModel
