/*
 * Pairs a required integer id and type with a name and slug that may be null.
 */
package com.lanrevan.dabdoob.core.entity

data class Entity(
    val id:Int,
    val name: String?,
    val slug: String?,
    val type: String
) : CoreReceivedModel
