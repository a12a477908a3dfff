/*
 * Two Int bounds, min and max, stored as given without checks.
 */
package com.lanrevan.dabdoob.network.model.body

data class Range(
    val min: Int,
    val max: Int
)
