/*
 * Maps each kind of address field validation rule to its string key.
 */
package com.lanrevan.dabdoob.presenter.ui.addeditaddress.type

enum class ValidationType(val value: String) {
    REQUIRED("required"),
    MIN_LENGTH("min-length"),
    MAX_LENGTH("max-length"),
    REGEX("regex"),
    PHONE("phone")
}
