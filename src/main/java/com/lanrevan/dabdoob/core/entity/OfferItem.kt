/*
 * Gson-parsed offer record; snake_case JSON keys like is_seen and coupon_code map onto camelCase
 * properties.
 */
package com.lanrevan.dabdoob.core.entity

import com.google.gson.annotations.SerializedName

data class OfferItem(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String?,
    @SerializedName("body")
    val body: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("is_seen")
    val isSeen: Boolean,
    @SerializedName("coupon_code")
    val couponCode: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("media")
    val media: Media?,
    @SerializedName("slug")
    val slug: String?
) :CoreReceivedModel{
    /**
     * Exact, case-sensitive comparison: any other status text, differently cased or otherwise,
     * counts as not expired.
     */
    fun isExpired() = status == "Expire"

}
