/*
 * Bundles a received product list with its sort, filter overrides, pagination, title and entity;
 * overrideFilters, pagination and uuid can be reassigned.
 */
package com.lanrevan.dabdoob.core.entity

data class ProductList(
    val items: ArrayList<Product> ,
    val sort: Sort? ,
    var overrideFilters: List<FilterData>? ,
    var pagination: Pagination ,
    val title: String? ,
    val secondaryFilters: SeconderyFilter? = null ,
    var uuid: String? = "" ,
    val entity: Entity?
) : CoreReceivedModel
