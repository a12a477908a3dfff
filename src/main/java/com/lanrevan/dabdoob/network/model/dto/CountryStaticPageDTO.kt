/*
 * Reads a country's static page entries and maps them to CountryStaticPage. The JSON keys contain
 * hyphens, so SerializedName binds them to Kotlin names. refundLink may be null and is passed on
 * as null.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.CountryStaticPage
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class CountryStaticPageDTO(
    @field:SerializedName("about-us")
    val aboutUs: String,
    @field:SerializedName("privacy-policy")
    val privacyPolicy: String,
    val terms: String,
    @field:SerializedName("faq")
    val faqLink: String,

    @field:SerializedName("return-and-refund")
    val refundLink: String?,
): MappableDTO<CountryStaticPage> {
    override fun map(): CountryStaticPage = CountryStaticPage(
        aboutUs = aboutUs,
        privacyPolicy = privacyPolicy,
        terms = terms,
        refundLink = refundLink
    )
}
