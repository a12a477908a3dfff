/*
 * Request body holding a single term string under the key term.
 */
package com.lanrevan.dabdoob.network.model.body

data class SuggestionBody(
    val term: String
)
