/*
 * Holds a tag's display title and its numeric id.
 */
package com.lanrevan.dabdoob.core.entity

data class Tag(
    val title: String,
    val id: Int
): CoreReceivedModel
