/*
 * Gson model of a prediction list, wrapping the JSON "items" array of Prediction entries.
 */
package com.lanrevan.dabdoob.network.model.response.predictions

import com.google.gson.annotations.SerializedName

data class PredictionListResponse(
    @SerializedName("items") val items: List<Prediction>
)
