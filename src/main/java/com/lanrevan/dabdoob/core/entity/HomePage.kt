/*
 * Top-level home data: a mutable list of Item sections plus an optional Entity.
 */
package com.lanrevan.dabdoob.core.entity

data class HomePage(
    var items: MutableList<Item>,
    val entity: Entity?
) : CoreReceivedModel
