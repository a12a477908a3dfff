/*
 * A received name and value pair, kept as two plain strings in an app model.
 */
package com.lanrevan.dabdoob.core.entity

data class Attribute(
    val name: String,
    val value: String
) : CoreReceivedModel
