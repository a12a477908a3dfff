/*
 * Holds one page of notify items with pagination, an optional uuid and an entity.
 */
package com.lanrevan.dabdoob.core.entity

data class NotifyProductList(
    val items: List<NotifyItem>,
    var pagination: Pagination,
    var uuid: String? = "",
    val entity: Entity?

) : CoreReceivedModel
