/*
 * Displays five labelled key/value rows for an order: reason, tracking id, payment id, date and
 * time, and total. The constructor stacks the rows vertically, with a small top gap above every
 * row after the first. bindDetails fills each row's label from StringProvider and its value from
 * the matching argument. Calling it again overwrites all five rows.
 */
package app.checkout.ui

import android.content.Context
import android.widget.LinearLayout
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import app.widget.KeyValueRow

class OrderDetailsView (context: Context) : LinearLayout(context)  {
    private val reasonRow = KeyValueRow(context)
    private val trackIdRow = KeyValueRow(context)
    private val paymentIdRow = KeyValueRow(context)
    private val dateRow = KeyValueRow(context)
    private val totalRow = KeyValueRow(context)

    init {
        orientation = VERTICAL
        addView(reasonRow, ParamsProvider.Linear.defaultParams())
        addView(trackIdRow, ParamsProvider.Linear.defaultParams()
            .margins(0, SizeProvider.smallPadding, 0, 0))
        addView(paymentIdRow, ParamsProvider.Linear.defaultParams()
            .margins(0, SizeProvider.smallPadding, 0, 0))
        addView(dateRow, ParamsProvider.Linear.defaultParams()
            .margins(0, SizeProvider.smallPadding, 0, 0))
        addView(totalRow, ParamsProvider.Linear.defaultParams()
            .margins(0, SizeProvider.smallPadding, 0, 0))
    }

    fun bindDetails(
        reason: String,
        trackId: String,
        paymentId: String,
        dateAndTime: String,
        total: String
    ) {
        // Each call sets both the label and the value, so the labels are written on every bind
        // rather than once in the constructor.
        reasonRow.setTexts(StringProvider.reason, reason)
        trackIdRow.setTexts(StringProvider.trackId, trackId)
        paymentIdRow.setTexts(StringProvider.paymentId, paymentId)
        dateRow.setTexts(StringProvider.dateAndTime, dateAndTime)
        totalRow.setTexts(StringProvider.total, total)

    }


}
