/*
 * Builds a wallet screen on a bottom-bar layout, with a back toolbar that holds a two-tab menu and
 * a loading layout whose frame stacks a wallet view over an order-history view. The child views
 * and the tab menu report user actions only through the constructor's lambdas, so the owner
 * decides what charging, redeeming, tab changes and focus changes do.
 */
package com.lanrevan.dabdoob.presenter.ui.wallet

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import app.callback.SingleArgAction
import app.ui.bottombar.BottomBarLayout
import app.ui.state.LoadingLayout
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.dto.pojodto.ScrollMenuPojo
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.generalviews.views.menu.MenuScrollItemView
import com.lanrevan.dabdoob.presenter.generalviews.views.menu.MenuScrolling
import wallet.WalletOrdersView

/**
 * The lint suppression is needed because the view takes callback lambdas and so has no standard
 * View constructor.
 */
@SuppressLint("ViewConstructor")
class WalletMainView(context : Context,
                     val chargeWalletAct : (PaymentMethod, String)->Unit,
                     val redeemAct : (String)->Unit,
                     val tabAct : (Int)-> Unit,
                     val focusCallBack : (Float)->Unit): BottomBarLayout(context) {
    lateinit var contentLayout : LoadingLayout
    lateinit var frame : RelativeLayout
    lateinit var walletView : WalletView
    lateinit var walletHistoryView : WalletOrdersView
    /**
     * Not lateinit, because init assigns it; createContentView reads it only inside a callback.
     */
    var tabBar : MenuScrolling

    override fun createContentView(): View {
        contentLayout = LoadingLayout(context)
        walletView = WalletView(context,
                        {type, amount -> chargeWalletAct(type, amount)}, {focusCallBack(it)}, {redeemAct(it)})
        walletHistoryView = WalletOrdersView(context,
            { tabBar.setSelectItemAge(0,object : SingleArgAction<Int>{
                override fun accept(t: Int) {
                    tabAct(t)
                }
            }) }
        )
        frame = RelativeLayout(context)
        contentLayout.setContentView(frame)
        // Both views fill the same frame, so only one should be visible at a time.
        frame.addView(walletView, ParamsProvider.Relative.fullSize())
        frame.addView(walletHistoryView, ParamsProvider.Relative.fullSize())
        // History starts hidden, so the wallet view shows first.
        walletHistoryView.visibility = View.GONE
        // Push the content below the toolbar once the toolbar has been measured
        toolBar.post{
            contentLayout.setPadding(0,toolBar.height + SizeProvider.mediumPadding,0,SizeProvider.normalPadding)
        }
        return  contentLayout
    }

    init {
        setToolbarType(CustomToolbar.Toolbar.BACK_TOOLBAR, StringProvider.wallet)
        tabBar = MenuScrolling(context,false,true)
        toolBar.addView(tabBar,ParamsProvider.Linear.defaultParams())
        // List order fixes the indices given to tabAct: 0 is balance and 1 is history.
        tabBar.setItem(arrayListOf(ScrollMenuPojo(StringProvider.balance),ScrollMenuPojo(StringProvider.history)),MenuScrollItemView::class.java,
            ColorProvider.accentColor, { item -> tabAct(item) },0)

    }
}
