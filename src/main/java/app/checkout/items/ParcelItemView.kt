/*
 * An adapter row that wraps one ParcelView with normal side margins and small vertical margins,
 * and rebinds it to each Parcel. The inner view is created in setup3, which must run before bind,
 * because bind reads the lateinit field.
 */
package app.checkout.items

import android.content.Context
import com.lanrevan.dabdoob.core.entity.checkout.Parcel
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

class ParcelItemView(context: Context) : LanrevanItemView<Parcel?>(context) {

    private lateinit var orderSummeryCell: ParcelView

    override fun setup3() {
        orderSummeryCell = ParcelView(context)
        addFullWidthView(orderSummeryCell, ParamsProvider.Frame.defaultParams().margins(SizeProvider.normalPadding, SizeProvider.smallPadding, SizeProvider.normalPadding, SizeProvider.smallPadding))
    }

    override fun bind(value: Parcel?, position: Int) {
        // A null parcel skips the rebind and leaves the previous parcel's content on screen.
        if (value != null)
            orderSummeryCell.setup(value)
    }

}
