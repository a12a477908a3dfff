/*
 * Carries one sort option, read from the JSON title, key and value fields, and copies them
 * unchanged into a Sort entity.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Sort
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class SortResponse(
    @SerializedName("title")
    var name: String,
    @SerializedName("key")
    var key: String,
    val value: Int
) : MappableDTO<Sort> {
    override fun map(): Sort {
        return Sort(name = name, key = key, value = value)
    }
}
