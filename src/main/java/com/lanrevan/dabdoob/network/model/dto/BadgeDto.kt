/*
 * Maps a badge's text and its background and text colors into a Badge; each may be null, and the
 * colors come from snake_case JSON keys.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Badge
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class BadgeDto(
    @field:SerializedName("background_color") val backgroundColor: String?,
    val text: String?,
    @field:SerializedName("text_color") val textColor: String?
) : MappableDTO<Badge> {
    /**
     * Arguments are passed by position, so their order must match Badge's constructor.
     */
    override fun map(): Badge = Badge(backgroundColor, text, textColor)
}
