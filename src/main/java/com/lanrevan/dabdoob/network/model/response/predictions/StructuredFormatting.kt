package com.lanrevan.dabdoob.network.model.response.predictions

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Both texts are non-null Strings read from snake_case JSON keys.
 */
data class StructuredFormatting(
    @JsonFieldName("main_text") val mainText: String,
    @JsonFieldName("secondary_text") val secondaryText: String
)
