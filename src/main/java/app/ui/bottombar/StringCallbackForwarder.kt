/*
 * Passes each string it receives, unchanged, to the wrapped action.
 */
package app.ui.bottombar

import app.callback.SingleArgAction

class StringCallbackForwarder internal constructor(private val action: SingleArgAction<String>) : SingleArgAction<String> {
    override fun accept(data: String) {
        action.accept(data)
    }
}
