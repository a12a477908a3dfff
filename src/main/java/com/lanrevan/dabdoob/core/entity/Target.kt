/*
 * Identifies a target by its id, name, slug and type string.
 */
package com.lanrevan.dabdoob.core.entity

data class Target(val id: Int, val name: String, val slug: String, val type: String)
    : CoreReceivedModel
