/*
 * Generic selectable option whose id of type E may be null; iselected defaults to false.
 */
package com.lanrevan.dabdoob.core.entity

data class OptionItem<E>(
    var id: E?,
    var title: String,
    var value: Int, var iselected: Boolean = false
)
