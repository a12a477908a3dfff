/*
 * Wraps an optional action so that calling it with null does nothing.
 */
package app.ui.bottombar

import app.callback.NoArgAction

class NullSafeAction internal constructor(private val action: NoArgAction?) : NoArgAction {
    override fun call() {
        action?.call()
    }
}
