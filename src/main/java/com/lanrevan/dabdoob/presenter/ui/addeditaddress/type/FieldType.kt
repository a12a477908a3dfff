/*
 * Maps each kind of address form field to its string key.
 */
package com.lanrevan.dabdoob.presenter.ui.addeditaddress.type

enum class FieldType(val value: String) {
    PHONE("phone"),
    MAP("map"),
    TEXT("text"),
    AREA("area"),
    NUMBER("number"),
    STREET("Street")
}
