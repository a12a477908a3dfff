package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Badge
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName as JsonFieldName

data class BadgeDto(
    @field:JsonFieldName("background_color") val backgroundColor: String?,
    val text: String?,
    @field:JsonFieldName("text_color") val textColor: String?
) : MappableDTO<Badge> {
    /**
     * Positional: all three are nullable Strings, so swapping their order would still compile
     * silently.
     */
    override fun map(): Badge = Badge(backgroundColor, text, textColor)
}
