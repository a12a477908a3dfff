/*
 * Maps a Gson-parsed notice into the core Notice entity, with the icon read from the JSON key
 * ncs_icon and every field copied unchanged.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Notice
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class NoticeDto(
    val title : String,
    val message: String,
    @SerializedName( "ncs_icon")

    val ncsIcon: String

):MappableDTO<Notice>{
    override fun map(): Notice = Notice(
        title =title,
        message = message,
        ncsIcon =ncsIcon
    )

}
