/*
 * Holds four nullable strings: action, background color, name and text color.
 */
package com.lanrevan.dabdoob.core.entity

data class SeeAll(
    val action: String?,
    val backgroundColor: String?,
    val name: String?,
    val textColor: String?
) : CoreReceivedModel
