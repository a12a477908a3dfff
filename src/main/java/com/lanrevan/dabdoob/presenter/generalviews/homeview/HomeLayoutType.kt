/*
 * Layout strings compared with each home item's layout field.
 */
package com.lanrevan.dabdoob.presenter.generalviews.homeview

enum class HomeLayoutType(val slug: String) {
    VERTICAL("vertical"),
    HORIZONTAL("horizontal"),
    HORIZONTAL_WIDE("horizontal-wide")
}
