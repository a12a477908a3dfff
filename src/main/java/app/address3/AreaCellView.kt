/*
 * Shows one area row: the first two strings of a triple go to an AreaItemLayout as title and
 * description, and a tap passes the third string to the callback that the adapter supplies as
 * external data.
 */
package app.address3

import android.annotation.SuppressLint
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.nzAdapter.LanrevanItemViewV2

@SuppressLint("ViewConstructor")
class AreaCellView : LanrevanItemViewV2<Triple<String, String, String>, (String) -> Unit>() {
    private lateinit var mapCellView : AreaItemLayout
    var act : ((String) -> Unit)? = null

    override fun setup2() {
        mapCellView = AreaItemLayout(context)
        addFullWidthView(mapCellView, ParamsProvider.Frame.defaultParams())
    }

    override fun onExternalData(externalData: ((String) -> Unit)?) {
        act = externalData
    }

    override fun bind(item: Triple<String, String, String>?, position: Int) {
        // A null item leaves the row with its previous text and click listener.
        item ?: return
        mapCellView.bindArea(Pair(item.first, item.second))
        mapCellView.setOnClickListener {
            act?.invoke(item.third)
        }
    }

}
