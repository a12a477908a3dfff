/*
 * Groups related products under a title and subtitle as a received model.
 */
package com.lanrevan.dabdoob.core.entity

data class ProductListRelated(
    val items: List<ProductRelated> ,
    val title: String ,
    val subtitle: String
) : CoreReceivedModel
