/*
 * Holds a non-null code2 string and a nullable integer id.
 */
package com.lanrevan.dabdoob.core.entity

data class IpCountry(
    val code2: String,
    val id: Int?
) : CoreReceivedModel
