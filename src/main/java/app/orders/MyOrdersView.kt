/*
 * Shows the user's orders under a back toolbar: a horizontal status tab strip above a list of
 * orders, with an empty-state page layered over the list. createContentView, overridden from
 * BottomBarLayout, builds this layout, and the owner then feeds data through setStatus and
 * setOrders. Tapping a tab maps the chosen index back to its Tab and hands it to statusClick,
 * leaving the owner to load and supply the matching orders.
 */
package app.orders

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.dabdoob.core.entity.OrderListItem
import com.lanrevan.dabdoob.core.entity.Tab
import com.lanrevan.dabdoob.core.entity.Tabs
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Relative
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.dto.pojodto.ScrollMenuPojo
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.generalviews.views.menu.MenuScrollItemView
import com.lanrevan.dabdoob.presenter.generalviews.views.menu.MenuScrolling
import db.LanguageManager
import app.ui.bottombar.BottomBarLayout
import app.ui.state.LoadingLayout
import app.callback.NoArgAction
import app.callback.SingleArgAction
import recycler.GiftCardAdapter
import app.orderlist.OrderItemView
import androidx.navigation.Navigation

@SuppressLint("ViewConstructor")
class MyOrdersView(context: Context, val statusClick: SingleArgAction<Tab>) :
    BottomBarLayout(context) {
    /**
     * Assigned in createContentView; reading any of these before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainLayout: LinearLayout
    lateinit var statusView: MenuScrolling
    lateinit var recyclerView: RecyclerView
    lateinit var content: LoadingLayout
    lateinit var frame: RelativeLayout
    lateinit var adapter: GiftCardAdapter
    private lateinit var emptyPage: EmptyListView

    init {
        setToolbarType(
            CustomToolbar.Toolbar.BACK_TOOLBAR,
            StringProvider.myOrders
        )
    }

    override fun createContentView(): View {
        mainLayout = LinearLayout(context)
        mainLayout.orientation = LinearLayout.VERTICAL
        content = LoadingLayout(context)
        recyclerView = RecyclerView(context)
        statusView = MenuScrolling(context, false)
        emptyPage = EmptyListView(context)
        emptyPage.setIconAndText(IconProvider.orderList, StringProvider.haveNotOrderedAnything)
        // The empty page's button pops the back stack, using the nav controller found from this
        // view.
        emptyPage.setupButton(StringProvider.startShoppingButton, NoArgAction { Navigation.findNavController(this@MyOrdersView).popBackStack() })
        adapter = GiftCardAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        frame = RelativeLayout(context)
        mainLayout.addView(statusView, Linear.defaultParams())
        frame.addView(recyclerView, Relative.fullSize())
        // Added after the list so it draws on top when visible; it starts hidden below.
        frame.addView(emptyPage, Relative.fullSize())
        content.setContentView(frame)
        mainLayout.addView(content, Linear.fullScreen())
        emptyPage.visibility = GONE
        // Posted so toolBar.height has been measured; the content then starts below the toolbar
        // with normalPadding on both sides.
        toolBar.post {
            mainLayout.setPadding(
                SizeProvider.normalPadding,
                toolBar.height,
                SizeProvider.normalPadding,
                0
            )
        }
        return mainLayout
    }

    /**
     * Empty input shows the empty page. Each item is appended as its own OrderItemView, so a
     * second call adds to the existing entries; null items are passed to the adapter as they are.
     */
    fun setOrders(items: List<OrderListItem?>) {
        if (items.isEmpty()) {
            emptyPage.visibility = VISIBLE
        } else {
            emptyPage.visibility = GONE
        }
        for (item in items) {
            val dataView = OrderItemView(context)
            adapter.addItem(dataView, item)
        }
    }

    fun setStatus(statusList: Tabs) {
        val scrollMenuPojos: MutableList<ScrollMenuPojo> = ArrayList()
        // Each label is the title plus the count in parentheses when positive: title "Delivered"
        // with count 3 gives "Delivered (3)", and with count 0 just "Delivered".
        for ((i, tab) in statusList.items.withIndex()) {
            // Only the first tab's flag is set here; other tabs keep whatever isSelected they
            // already had.
            if (i == 0) {
                tab.isSelected = true
            }
            scrollMenuPojos.add(
                ScrollMenuPojo(
                    tab.title + if (tab.count > 0) " (" + tab.count + ")" else ""
                )
            )
        }
        statusView.setItem(
            scrollMenuPojos,
            MenuScrollItemView::class.java,
            ColorProvider.accentColor,
            object : SingleArgAction<Int> {
                override fun accept(`object`: Int) {
                    // The menu reports a position, which indexes statusList.items; this lines up
                    // because the labels were added in the same order.
                    val x = (`object` as Number).toInt()
                    statusClick.accept(statusList.items[x])
                }
            }, 0
        )
        // In right-to-left languages the strip is scrolled fully right after layout, so the first
        // tab shows at the start side.
        if (LanguageManager.getCurrentLang().rtl) {
            statusView.post { statusView.fullScroll(FOCUS_RIGHT) }
        }
    }
}
