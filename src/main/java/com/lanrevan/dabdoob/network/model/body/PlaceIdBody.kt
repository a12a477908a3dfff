package com.lanrevan.dabdoob.network.model.body

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * JsonFieldName gives placeId the separate key place_id.
 */
data class PlaceIdBody(
    @JsonFieldName(
        "place_id"
    ) val placeId: String
)
