/*
 * Carries a row's click callback and whether the row is the last one.
 */
package app.country2

import app.callback.SingleArgAction

data class PeekCountryExternalData(
    val act1: SingleArgAction<Int>,
    val lastItem: Boolean
)
