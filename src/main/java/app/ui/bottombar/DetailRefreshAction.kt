/*
 * Overlay tap action that tells the bar's detail button to hide its overlay.
 */
package app.ui.bottombar

import app.callback.NoArgAction

class DetailRefreshAction internal constructor(private val bar: BottomBarLayout) : NoArgAction {
    override fun call() {
        bar.detailButtonView?.hideOverlay()
    }
}
