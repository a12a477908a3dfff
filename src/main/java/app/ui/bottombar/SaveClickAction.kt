/*
 * Overlay tap action that closes the bar's confirm view after setConfirmDialog.
 */
package app.ui.bottombar

import app.callback.NoArgAction

class SaveClickAction internal constructor(private val bar: BottomBarLayout) : NoArgAction {
    override fun call() {
        bar.saveButton.close()
    }
}
