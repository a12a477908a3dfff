/*
 * Gson model of one place prediction: its place_id plus the structured main and secondary text.
 */
package com.lanrevan.dabdoob.network.model.response.predictions

import com.google.gson.annotations.SerializedName

data class Prediction(
    @SerializedName("place_id") val placeId: String,
    @SerializedName("structured_formatting") val structuredFormatting: StructuredFormatting
)
