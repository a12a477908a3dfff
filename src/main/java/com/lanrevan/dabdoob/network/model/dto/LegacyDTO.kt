/*
 * Gson maps the JSON key user_id onto the userId property.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.google.gson.annotations.SerializedName

data class LegacyDTO(
    @SerializedName("user_id") val userId: String
)
