/*
 * One home section: optional header, mutable HomeItem list, required layout string, optional type.
 */
package com.lanrevan.dabdoob.core.entity

data class Item(
    var header: Header?,
    var items: MutableList<HomeItem>,
    var layout: String,
    var type: String?,
    val entity: Entity?,
    val e: E?
) : CoreReceivedModel
