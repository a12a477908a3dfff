/*
 * An adapter row that wraps one ParcelItemCell with a small bottom gap and passes each bound
 * Parcel, null included, straight to setItem.
 */
package app.orderdetail.view2

import android.content.Context
import com.lanrevan.dabdoob.core.entity.checkout.Parcel
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

class ParcelItemView(context: Context) : LanrevanItemView<Parcel?>(context) {

    lateinit var orderDetailProductCell: ParcelItemCell

    override fun setup3() {
        orderDetailProductCell = ParcelItemCell(context)
        addFullWidthView(orderDetailProductCell, ParamsProvider.Frame.defaultParams().margins(0,0,0,SizeProvider.smallPadding))
    }

    /**
     * setup3 must have run first, because the lateinit cell is only assigned there.
     */
    override fun bind(value: Parcel?, position: Int) {

        orderDetailProductCell.setItem(value)
    }
}
