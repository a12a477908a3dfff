/*
 * Place search request body, where Gson writes strictBounds as strictbounds and only radius may be
 * null.
 */
package com.lanrevan.dabdoob.network.model.body

import com.google.gson.annotations.SerializedName

data class SearchPlaceBody(
    @SerializedName("search") val search: String,
    @SerializedName("location") val location: String,
    @SerializedName("radius") val radius: Int?,
    @SerializedName("strictbounds") val strictBounds: Boolean,
)
