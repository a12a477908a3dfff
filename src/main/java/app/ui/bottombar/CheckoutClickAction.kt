/*
 * Overlay tap action that resets the bar's checkout pay button.
 */
package app.ui.bottombar

import app.callback.NoArgAction

class CheckoutClickAction internal constructor(private val bar: BottomBarLayout) : NoArgAction {
    override fun call() {
        bar.checkoutButtonView.reset()
    }
}
