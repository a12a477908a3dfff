/*
 * Bundles the cart row callbacks: plus and minus take a LocalCart, and giftAct takes a LocalCart
 * and an Int.
 */
package cart.fragment

import com.lanrevan.dabdoob.core.entity.LocalCart

import app.callback.SingleArgAction
import app.callback.TwoArgAction

data class CartExternalData(
    val plus: SingleArgAction<LocalCart>,
    val minus: SingleArgAction<LocalCart>,
    val giftAct: TwoArgAction<LocalCart, Int>
)
