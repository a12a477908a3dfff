/*
 * Request body with one term string, the same shape as SuggestionBody.
 */
package com.lanrevan.dabdoob.network.model.body

data class TermBody(
    val term: String
)
