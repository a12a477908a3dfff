/*
 * Maps single and multiple selection modes to their string values.
 */
package com.lanrevan.dabdoob.core.type

enum class SelectListType(val value: String) {
    SINGE_SELECT("singleSelect"),
    MULTI_SELECT("multiSelect");

    companion object
}
