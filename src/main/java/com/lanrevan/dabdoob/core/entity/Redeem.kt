/*
 * Holds a received redeem amount as a Double in an app model.
 */
package com.lanrevan.dabdoob.core.entity

data class Redeem(
    val amount: Double
) : CoreReceivedModel
