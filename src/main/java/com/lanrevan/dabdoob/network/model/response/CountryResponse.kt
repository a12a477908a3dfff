/*
 * Holds a country record as Gson reads it from JSON, with each property bound to its snake_case
 * key by @SerializedName. map() turns it into the core Country entity and calls map() on each
 * nested DTO that is present.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.AreaItemDTO
import com.lanrevan.dabdoob.network.model.dto.CountryStaticPageDTO
import com.lanrevan.dabdoob.network.model.dto.LatLngDTO
import com.google.gson.annotations.SerializedName

/**
 * The nullable properties are the ones map() treats as optional, while non-null strings and
 * decimals are copied straight into Country.
 */
data class CountryResponse(
    @SerializedName("id")
    var id: String,
    @SerializedName("dialcode")
    var dialCode: String,
    @SerializedName("currency_en")
    var currencyEn: String,
    @SerializedName("currency_iso")
    var currencyIso: String?,
    @SerializedName("currency_ar")
    var currencyAr: String,
    @SerializedName("code2")
    var code2: String,
    @SerializedName("code3")
    var code3: String,
    @SerializedName("decimals")
    var decimals: Int,
    @SerializedName("image")
    var image: MediaResponse?,
    @SerializedName("center")
    var center: LatLngDTO?,
    @SerializedName("contact")
    var contact: String,
    @SerializedName("email")
    var email: String,
    @SerializedName("slug")
    var slug: String?,
    @SerializedName("name_ar")
    var nameAr: String,
    @SerializedName("name_en")
    var nameEn: String,
    @SerializedName("staticpages_en")
    val staticPageEn: CountryStaticPageDTO?,
    @SerializedName("staticpages_ar")
    val staticPageAr: CountryStaticPageDTO?,
    @SerializedName("area_type")
    val areaType: Int?,
    @SerializedName("default_area")
    val defaultAreaItemDTO: AreaItemDTO?,
    @SerializedName("freeshipping")
    val freeshipping: Float?
) : MappableDTO<Country> {
    /**
     * Nested DTOs are mapped with safe calls, so a missing image, center, static page or default
     * area gives null in Country instead of throwing. Of the image, only its url is kept.
     */
    override fun map(): Country {
        // freeshipping is passed by position after the named arguments. Kotlin allows this only
        // when the argument is in its own slot, so it binds to the parameter that follows
        // defaultArea in Country's constructor.
        return Country(
            dialCode = dialCode,
            image = image?.url,
            id = id,
            nameAr = nameAr,
            nameEn = nameEn,
            currencyEn = currencyEn,
            currencyAr = currencyAr,
            currencyIso = currencyIso,
            code2 = code2,
            code3 = code3,
            decimals = decimals,
            center = center?.map(),
            contact = contact,
            email = email,
            slug = slug,
            staticPageEn = staticPageEn?.map(),
            staticPageAr = staticPageAr?.map(),
            areaType = areaType,
            defaultArea = defaultAreaItemDTO?.map(),
            freeshipping
        )
    }
}
