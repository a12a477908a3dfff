/*
 * Lists three loading states, each tied to a private integer code.
 */
package com.lanrevan.dabdoob.core.type

enum class LoadingType(private val value: Int) {
    SHOW_LOADING(1),
    HIDE_LOADING(2),
    RETRY(3);

    companion object
}
