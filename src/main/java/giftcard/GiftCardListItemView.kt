/*
 * Recycled list item that shows one gift card tile and forwards taps to a callback carried in the
 * bound value. The value pairs the card with a flag and the callback. bind dims used cards when
 * the flag is set, and re-registers a debounced click listener on every bind.
 */
package giftcard

import android.content.Context
import com.lanrevan.dabdoob.core.entity.GiftCardItem
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

class GiftCardListItemView(context: Context): LanrevanItemView<Pair<GiftCardItem,Pair<Boolean,(GiftCardItem,Boolean,Int)->Unit>>?>(context)  {


    private lateinit var giftCardCell: GiftCardCell

    override fun setup3() {
        clipChildren = false
        giftCardCell = GiftCardCell(context)

        addFullWidthView(giftCardCell, ParamsProvider.Frame.defaultParams().margins(SizeProvider.generalPadding/2))

    }


    override fun bind(value: Pair<GiftCardItem, Pair<Boolean,(GiftCardItem, Boolean,Int) -> Unit>>?, position: Int) {
        // Alpha is reset first because a recycled view may still carry the dimmed 0.4 from an
        // earlier used card.
        alpha = 1f

        value?.first?.image?.also {
            giftCardCell.setup(it)
        }

        if (value!=null && value.second.first && value.first.used == true)alpha = 0.4f

        ViewClickUtil.setDebouncedClickListener(this) { dispatchCellClick(value, position) }

    }

    private fun dispatchCellClick(
        value: Pair<GiftCardItem, Pair<Boolean, (GiftCardItem, Boolean, Int) -> Unit>>?,
        position: Int) {
        value?.let {
            it.second.second.invoke(it.first,it.second.first,position)
        }

    }


}
