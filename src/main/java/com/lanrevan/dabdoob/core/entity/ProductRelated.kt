/*
 * Describes a related product with its SKUs; defaultSkuId may be null.
 */
package com.lanrevan.dabdoob.core.entity

data class ProductRelated(
    val id: String ,
    val name: String ,
    val skus: List<SkuItem> ,
    val defaultSkuId: Int?
) : CoreReceivedModel
