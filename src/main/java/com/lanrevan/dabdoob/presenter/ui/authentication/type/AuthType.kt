/*
 * Enumerates four authentication field kinds, each with a fixed integer.
 */
package com.lanrevan.dabdoob.presenter.ui.authentication.type

enum class AuthType(private var value: Int) {
    PASS(1),
    CONFIRM_PASS(2),
    EMAIL(3),
    NAME(4);

    companion object
}
