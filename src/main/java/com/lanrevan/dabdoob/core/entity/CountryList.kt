/*
 * Gson fills this holder from country_list and ip_country; only the country list is declared
 * nullable.
 */
package com.lanrevan.dabdoob.core.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CountryList(
        @SerializedName("country_list")
        var items: MutableList<Country>?,
        @SerializedName("ip_country")
        var ipCountry: IpCountry
) : CoreReceivedModel
