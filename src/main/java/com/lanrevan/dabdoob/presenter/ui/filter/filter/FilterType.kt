/*
 * Enumerates the filter kinds, each paired with its string type identifier.
 */
package com.lanrevan.dabdoob.presenter.ui.filter.filter

enum class FilterType(val type: String) {
    MULTI_SELECT("multiSelect"),
    RANGE("range"),
    SINGLE_SELECT("singleSelect"),
    ;

}
