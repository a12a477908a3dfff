/*
 * Lists wallet order items in a vertical RecyclerView inside a LoadingLayout, with an empty-state
 * page layered over the list in the same frame. setupViews builds the view hierarchy from init.
 * setOrders then passes items to the adapter and shows or hides the empty page. The empty page's
 * button calls the chargeWalletAct lambda supplied by the owner.
 */
package wallet

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.NoArgAction
import app.ui.state.LoadingLayout
import app.wallet.ui.WalletItemView
import recycler.GiftCardAdapter
import com.lanrevan.dabdoob.core.entity.wallet.Item
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView

@SuppressLint("ViewConstructor")
class WalletOrdersView(context: Context, val chargeWalletAct: () -> Unit) : LinearLayout(context) {
    lateinit var adapter: GiftCardAdapter
    lateinit var statusAdapter: GiftCardAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var content: LoadingLayout
    lateinit var frame: RelativeLayout
    private lateinit var emptyPage: EmptyListView
    init {
        setupViews()
    }

    /**
     * Each call creates new child views and adds another LoadingLayout to this layout, so it is
     * called only from init here.
     */
    fun setupViews(){
        orientation = VERTICAL
        content = LoadingLayout(context)
        recyclerView = RecyclerView(context)
        emptyPage = EmptyListView(context)
        emptyPage.setIconAndText(IconProvider.invoice,StringProvider.noTransaction)

        // An anonymous object bridges NoArgAction to the Kotlin lambda; its call() just forwards
        // to chargeWalletAct.
        emptyPage.setupButton(StringProvider.chargeWalletButton,object : NoArgAction{
            override fun call() {
                chargeWalletAct()
            }

        })
        adapter = GiftCardAdapter()
        statusAdapter = GiftCardAdapter(true)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        recyclerView.adapter = adapter

        frame = RelativeLayout(context)
        frame.addView(recyclerView,
            ParamsProvider.Relative.fullSize().margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0))
        // The empty page is added after the RecyclerView, so it draws above it and fills the whole
        // frame, while the list keeps normalPadding on both sides.
        frame.addView(emptyPage, ParamsProvider.Relative.fullSize())
        content.setContentView(frame)
        addView(content, ParamsProvider.Linear.fullScreen())
        emptyPage.visibility = View.GONE
    }

    fun setOrders(items: List<Item>) {
        // Visibility depends only on the list passed in this call, so an empty list shows the
        // empty page even if the adapter already holds rows from earlier calls.
        if (items.isEmpty())
            emptyPage.visibility = View.VISIBLE
        else emptyPage.visibility = View.GONE

        for (it in items) {
            // Each call builds a fresh WalletItemView per item and hands it to adapter.addItem.
            val itemView = WalletItemView(context)
            adapter.addItem(itemView, it)
        }
    }
}
