package com.lanrevan.dabdoob.core.entity

import com.google.gson.annotations.SerializedName as c_2

data class OfferItem(
    @c_2("id")
    val id: Int,
    @c_2("title")
    val title: String?,
    @c_2("body")
    val body: String,
    @c_2("date")
    val date: String,
    @c_2("is_seen")
    val isSeen: Boolean,
    @c_2("coupon_code")
    val couponCode: String,
    @c_2("status")
    val status: String,
    @c_2("media")
    val media: Media?,
    @c_2("slug")
    val slug: String?
) :CoreReceivedModel{
    /**
     * Exact, case-sensitive match on "Expire"; any other status counts as not expired.
     */
    fun isExpired() = status == "Expire"

}
