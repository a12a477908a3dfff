package com.lanrevan.dabdoob.network.model.body

import com.google.gson.annotations.SerializedName

/**
 * SerializedName gives placeId the separate key place_id.
 */
data class PlaceIdBody(
    @SerializedName(
        "place_id"
    ) val placeId: String
)
