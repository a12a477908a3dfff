/*
 * Bottom-sheet panel listing sort options, with a title bar carrying the close action stacked
 * above a RecyclerView in a vertical container. setItems wraps each Sort in a SortItemView. A
 * click reports the sort to act0, then marks only the tapped entry selected and refreshes every
 * row.
 */
package app.sort.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import recycler.GiftCardAdapter
import app.callback.SingleArgAction
import app.common.AppUtils
import app.widget.TitleBarLayout

import com.lanrevan.dabdoob.core.entity.Sort
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin

@SuppressLint("ViewConstructor")
class SortPanel(
    context: Context,
    val act0: SingleArgAction<Sort>,
    closeAct: () -> Unit
) : FrameLayout(context) {
    private val recyclerView = RecyclerView(context)
    private val adapter: GiftCardAdapter =
        GiftCardAdapter(cancelRecycle = true)
    private val container = LinearLayout(context)

    private val header = TitleBarLayout(context, closeAct)

    init {
        // Sheet background; the container's background is set to null so that this one shows
        // through.
        background = AppUtils.createBottomSheetBackground()

        container.apply {
            this.orientation = LinearLayout.VERTICAL
            background = null
        }

        header.setup(StringProvider.sortProducts)

        recyclerView.adapter = adapter
        // Lets rows draw into the list's padding area instead of being clipped at it.
        recyclerView.clipToPadding = false
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        container.addView(
            header,
            ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.normalPadding, SizeProvider.normalPadding,
                SizeProvider.normalPadding, 0
            ).gravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
        )

        // Top and bottom margins of normalPadding separate the list from the header and from the
        // sheet edge.
        container.addView(
            recyclerView, ParamsProvider.Linear.defaultParams().margin(
                0, SizeProvider.normalPadding,
                0, SizeProvider.normalPadding
            )
        )
        addView(
            container,
            ParamsProvider.Frame.defaultParams()
        )
    }

    fun setItems(list: List<Sort>) {
        // Each call appends items; nothing here clears the adapter first.
        list.forEach { sort ->
            adapter.addItem(
                SortItemView(context) { index, value ->
                    act0.accept(value)
                    // Enforces single selection: with three sorts and index 2 tapped, the flags
                    // become false, false, true.
                    list.forEach { sort ->
                        sort.isSelected = false
                    }
                    // index is the adapter position from bind, used here as a list index, so list
                    // order and adapter order must match.
                    list.get(index).isSelected = true
                    // A full refresh rebinds every visible row, so the previously selected row
                    // loses its highlight.
                    adapter.notifyDataSetChanged()
                }, sort
            )
        }
    }
}
