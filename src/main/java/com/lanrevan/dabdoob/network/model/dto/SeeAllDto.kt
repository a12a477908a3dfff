/*
 * Maps a see-all payload to the SeeAll entity.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.SeeAll
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

/**
 * SerializedName binds the snake_case JSON keys to the camelCase fields. Every field is nullable
 * and reaches SeeAll unchanged, nulls included.
 */
data class SeeAllDto(
    val action: String?,
    @SerializedName("background_color") val backgroundColor: String?,
    val name: String?,
    @SerializedName("text_color") val textColor: String?
) : MappableDTO<SeeAll> {
    override fun map() = SeeAll(action, backgroundColor, name, textColor)
}
