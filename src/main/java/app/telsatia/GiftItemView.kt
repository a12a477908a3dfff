/*
 * Wraps one TelsaTiaItemView as a full-width list row for a LocalCart entry. The row's shared
 * TelsaTiaExternalData is stored by onExternalData and passed on each bind. setup2 must create the
 * cell, and externalData must be set, before bind runs, or the lateinit access throws.
 */
package app.telsatia

import android.annotation.SuppressLint
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.nzAdapter.LanrevanItemViewV2

@SuppressLint("ViewConstructor")
class GiftItemView : LanrevanItemViewV2<LocalCart, TelsaTiaExternalData>() {
    lateinit var giftOptionCell: TelsaTiaItemView
    lateinit var externalData: TelsaTiaExternalData

    override fun setup2() {
        giftOptionCell = TelsaTiaItemView(context)
        // Each row has half a generalMargin above and below, so two adjacent rows leave one full
        // generalMargin between their cells.
        addFullWidthView(giftOptionCell,
            ParamsProvider.Frame.defaultParams().margins(SizeProvider.normalPadding, SizeProvider.generalMargin / 2,
                SizeProvider.normalPadding, SizeProvider.generalMargin / 2))
    }

    override fun onExternalData(externalData: TelsaTiaExternalData?) {
        // A null argument leaves the previously stored data unchanged.
        externalData?.let {
            this.externalData = it
        }
    }

    override fun bind(value: LocalCart?, position: Int) {
        giftOptionCell.bind(value, externalData, position)
    }
}
