package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.AreaItemDTO
import com.lanrevan.dabdoob.network.model.dto.CountryStaticPageDTO
import com.lanrevan.dabdoob.network.model.dto.LatLngDTO
import com.google.gson.annotations.SerializedName as c_2

/**
 * Country record as received. Nested parts and some fields are nullable and stay null through
 * map().
 */
data class CountryResponse(
    @c_2("id")
    var id: String,
    @c_2("dialcode")
    var dialCode: String,
    @c_2("currency_en")
    var currencyEn: String,
    @c_2("currency_iso")
    var currencyIso: String?,
    @c_2("currency_ar")
    var currencyAr: String,
    @c_2("code2")
    var code2: String,
    @c_2("code3")
    var code3: String,
    @c_2("decimals")
    var decimals: Int,
    @c_2("image")
    var image: MediaResponse?,
    @c_2("center")
    var center: LatLngDTO?,
    @c_2("contact")
    var contact: String,
    @c_2("email")
    var email: String,
    @c_2("slug")
    var slug: String?,
    @c_2("name_ar")
    var nameAr: String,
    @c_2("name_en")
    var nameEn: String,
    @c_2("staticpages_en")
    val staticPageEn: CountryStaticPageDTO?,
    @c_2("staticpages_ar")
    val staticPageAr: CountryStaticPageDTO?,
    @c_2("area_type")
    val areaType: Int?,
    @c_2("default_area")
    val defaultAreaItemDTO: AreaItemDTO?,
    @c_2("freeshipping")
    val freeshipping: Float?
) : MappableDTO<Country> {
    /**
     * Only the image URL is kept from the media. Absent nested parts map to null, not to an empty
     * default.
     */
    override fun map(): Country {
        // freeshipping is the only argument passed by position. This compiles only while every
        // named argument before it sits in its own slot in Country's constructor.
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
