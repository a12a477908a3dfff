package com.lanrevan.dabdoob.network.model.response.predictions

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * placeId comes from "place_id"; the display text sits in structuredFormatting.
 */
data class Prediction(
    @JsonFieldName("place_id") val placeId: String,
    @JsonFieldName("structured_formatting") val structuredFormatting: StructuredFormatting
)
