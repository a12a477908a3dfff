/*
 * Holds one non-null name string as its only field.
 */
package com.lanrevan.dabdoob.network.model.body

data class ChangeNameBody(
    val name: String
)
