/*
 * Gson model of a prediction's two text parts, read from the main_text and secondary_text keys.
 */
package com.lanrevan.dabdoob.network.model.response.predictions

import com.google.gson.annotations.SerializedName

data class StructuredFormatting(
    @SerializedName("main_text") val mainText: String,
    @SerializedName("secondary_text") val secondaryText: String
)
