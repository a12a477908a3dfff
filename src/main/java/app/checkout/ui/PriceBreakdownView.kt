/*
 * Draws price lines inside a rounded gray border, one PriceRowView per visible Calculate entry.
 * Each set call clears the old rows and rebuilds them, so a null or fully hidden list leaves the
 * box empty.
 */
package app.checkout.ui

import android.content.Context
import android.widget.LinearLayout
import com.lanrevan.dabdoob.core.entity.checkout.Calculate
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.margin
import top.defaults.drawabletoolbox.DrawableBuilder

class PriceBreakdownView (context: Context) : LinearLayout(context)  {

    init {
        orientation = VERTICAL
        setBackground(
            DrawableBuilder().strokeColor(ColorProvider.grayBorder)
            .strokeWidth(SizeProvider.dpToPx(2))
            .cornerRadius(SizeProvider.selectImageRadius.toInt()).build())

    }
    fun set(paymentPriceItemList: List<Calculate>?) {
        removeAllViews()
        // Entries whose hide is null or false are kept; only hide == true drops a row. Example:
        // with three visible entries, index 2 is last, so it gets end styling and a bottom margin,
        // while the others get a bottom margin of 0.
        val list = paymentPriceItemList?.filter { it.hide == null || it.hide == false }
        list?.forEachIndexed { index, it ->
            val row = PriceRowView(context, index == (list!!.size - 1))
            addView(row, ParamsProvider.Linear.defaultParams().margin(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                if (index == (list!!.size - 1)) SizeProvider.normalPadding else 0))
            row.setData(it)
        }

    }

}
