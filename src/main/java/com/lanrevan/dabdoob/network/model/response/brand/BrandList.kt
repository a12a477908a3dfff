/*
 * Gson model of one page of brands, pairing the "items" array with its pagination block.
 */
package com.lanrevan.dabdoob.network.model.response.brand

import com.google.gson.annotations.SerializedName

data class BrandList(
    @SerializedName("items") val brandList: List<Brand>,
    @SerializedName("pagination") val pagination: Pagination
)
