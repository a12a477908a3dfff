/*
 * Records a redeemed entry's name, with its date kept as a string.
 */
package com.lanrevan.dabdoob.core.entity

data class Redeemed(
    val date: String ,
    val name: String
) : CoreReceivedModel
