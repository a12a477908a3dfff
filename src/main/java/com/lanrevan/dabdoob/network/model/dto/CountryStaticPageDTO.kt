package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.CountryStaticPage
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * The JSON keys contain hyphens, which Kotlin names cannot hold, so each of these fields is given
 * its key explicitly.
 */
data class CountryStaticPageDTO(
    @field:JsonFieldName("about-us")
    val aboutUs: String,
    @field:JsonFieldName("privacy-policy")
    val privacyPolicy: String,
    val terms: String,
    @field:JsonFieldName("faq")
    val faqLink: String,

    @field:JsonFieldName("return-and-refund")
    val refundLink: String?,
): MappableDTO<CountryStaticPage> {
    override fun map(): CountryStaticPage = CountryStaticPage(
        aboutUs = aboutUs,
        privacyPolicy = privacyPolicy,
        terms = terms,
        refundLink = refundLink
    )
}
