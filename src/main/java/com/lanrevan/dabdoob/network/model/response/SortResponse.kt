package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Sort
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName as c_2

data class SortResponse(
    @c_2("title")
    var name: String,
    @c_2("key")
    var key: String,
    val value: Int
) : MappableDTO<Sort> {
    /**
     * Copies fields one to one; value is passed on as given, with no range check.
     */
    override fun map(): Sort {
        return Sort(name = name, key = key, value = value)
    }
}
