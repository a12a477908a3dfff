/*
 * A bottom-sheet view that lists countries. A title bar with a close callback sits above a
 * vertical RecyclerView, and both are placed in a LinearLayout that becomes the loading layout's
 * content. Each country is added as a CountryItemView row whose external data carries a click
 * callback and a last-item flag. Tapping a row hands that Country to act0. The constructor list is
 * loaded once at construction time.
 */
package app.country2

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.SingleArgAction
import app.common.AppUtils
import app.ui.state.LoadingLayout
import app.widget.TitleBarLayout
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import app.adapter.ItemAdapter as LanrevanAdapter

@SuppressLint("ViewConstructor")
class CountryListView(
    context: Context,
    val list: List<Country>,
    val act0: (Country) -> Unit,
    closeCallBack: () -> Unit
) : LoadingLayout(context) {

    private val header: TitleBarLayout = TitleBarLayout(context, closeCallBack)
    private var recyclerView: RecyclerView = RecyclerView(context)
    private var adapter: LanrevanAdapter<Country, CountryDiffCallback, PeekCountryExternalData> =
        LanrevanAdapter(CountryDiffCallback(), true)
    private var container: LinearLayout = LinearLayout(context)

    init{
        background = AppUtils.createBottomSheetBackground()
        container.apply {
            orientation = LinearLayout.VERTICAL
            background = null
        }
        recyclerView.apply {
            // The qualified name is needed because inside apply a bare `adapter` would refer to
            // the RecyclerView's own property.
            adapter = this@CountryListView.adapter
            clipToPadding = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }


        container.addView(header, ParamsProvider.Linear.defaultParams().margin(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, 0))
        container.addView(recyclerView, ParamsProvider.Linear.defaultParams().margin(0, SizeProvider.normalPadding, 0, SizeProvider.normalPadding))
        setContentView(container)
        // Rows are added only after the recycler view has its adapter and has been placed in the
        // container.
        setItems(list)

        header.setup(StringProvider.pickCountryCode)

    }

    /**
     * Each call appends to the adapter without clearing it. lastItem is worked out against this
     * call's list: with three countries, only index 2 is marked last and drawn without a divider.
     */
    fun setItems(list: List<Country>) {
        list.forEachIndexed { index, country ->

            adapter.addItem(
                CountryItemView::class.java,
                country,
                PeekCountryExternalData(object : SingleArgAction<Int> {
                    // The selected country is the one at this row's index, not the passed position
                    override fun accept(x: Int) {
                        // `list` here is the setItems parameter, which shadows the constructor
                        // property. Tapping the third row of a call therefore gives act0(list[2])
                        // from that same call.
                        act0(list[index])
                    }
                },
                    lastItem = index == list.size - 1
                )
            )
        }
    }

}
