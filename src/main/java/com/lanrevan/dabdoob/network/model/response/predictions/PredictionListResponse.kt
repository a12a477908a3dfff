package com.lanrevan.dabdoob.network.model.response.predictions

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Predictions arrive under the JSON key "items", with no pagination field.
 */
data class PredictionListResponse(
    @JsonFieldName("items") val items: List<Prediction>
)
