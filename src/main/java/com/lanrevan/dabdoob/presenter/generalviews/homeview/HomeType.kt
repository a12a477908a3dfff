/*
 * Section type strings matched against each home item's type with case-sensitive equality.
 */
package com.lanrevan.dabdoob.presenter.generalviews.homeview

enum class HomeType(val slug: String) {
    BANNER("slider"),
    FEED("video_sku"),
    PRODUCT("product"),
    CATEGORY("category"),
    HEADER("Header"),
    BRAND("brand"),
    WIDGET("widget"),
    SUGGESTION("suggestion"),
}
