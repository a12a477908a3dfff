/*
 * An adapter item that wraps one CartItemCell, stores the adapter's shared external data, and
 * passes that data to the cell along with each bound cart entry.
 */
package app.cart.ui

import android.annotation.SuppressLint
import cart.fragment.CartExternalData
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.nzAdapter.LanrevanItemViewV2

@SuppressLint("ViewConstructor")
class CartItemView : LanrevanItemViewV2<LocalCart, CartExternalData>() {

    /**
     * Created in setup2; reading it before then throws, because it is lateinit.
     */
    lateinit var cartViewCell: CartItemCell
    var externalData: CartExternalData? = null
    override fun setup2() {
        cartViewCell = CartItemCell(context)
        // Half of generalMargin above and below each row means two stacked rows are separated by
        // one full generalMargin.
        addFullWidthView(cartViewCell, ParamsProvider.Frame.defaultParams().margins(
            SizeProvider.normalPadding,
            SizeProvider.generalMargin / 2,
            SizeProvider.normalPadding,
            SizeProvider.generalMargin / 2
        ))


    }

    override fun onExternalData(externalData: CartExternalData?) {
        this.externalData = externalData
    }

    override fun bind(value: LocalCart?, position: Int) {
        // Uses the external data delivered most recently; if none has arrived, the cell receives
        // null and stepper taps reach no consumer.
        cartViewCell.bind(value,externalData)
    }

}
