/*
 * Holds a section header's nullable name and an optional SeeAll value.
 */
package com.lanrevan.dabdoob.core.entity

data class Header(
    var name: String?,
    val more: SeeAll?
) : CoreReceivedModel
