/*
 * Runs a wallet screen with two tabs, the balance view and a paged history list, inside one
 * WalletMainView. Callbacks from that view start charge, redeem, tab-switch and scroll-offset
 * handling, and observers on WalletViewModel's LiveData render each result. The redeemed and
 * charged flags are set by result observers and consumed by the next wallet emission to send a
 * balance event. historyReset decides whether a history result replaces the list or is appended to
 * it. observeViewModel runs only after walletView is assigned, since every observer touches that
 * view.
 */
package com.lanrevan.dabdoob.presenter.ui.wallet

import android.os.Handler
import android.os.Looper
import android.view.View
import com.lanrevan.dabdoob.core.base.BaseAuthFragment
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.wallet.Item
import com.lanrevan.dabdoob.core.entity.wallet.Wallet
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.network.model.body.ChargeWalletBody
import com.lanrevan.dabdoob.network.model.body.RedeemWalletBody
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.common.LoadingViewModel
import app.callback.NoArgAction
import app.callback.TwoArgAction
import app.analytics.AnalyticsManager
import app.tracking.EventTracker
import androidx.navigation.fragment.NavHostFragment
import deeplink.DeepLinkUtil
import recycler.GiftCardAdapter

class WalletFragment : BaseAuthFragment() {

    /**
     * Set after a redeem result; the fetchWallet call in that observer triggers a wallet emission
     * that tracks a REDEEM balance event and clears this flag.
     */
    private var redeemed: Boolean = false
    /**
     * Set only when the deep link returned to this screen carries the value "true"; read and
     * cleared on the next wallet emission.
     */
    private var charged: Boolean = false
    val viewModel: WalletViewModel by viewModel()
    private lateinit var walletView: WalletMainView
    override fun createViewModel(): LoadingViewModel = viewModel
    private var wallet: Wallet? = null
    /**
     * Created only when a history result arrives with historyReset true; the history tab and
     * RetryAction both set that flag before the first load.
     */
    private lateinit var orderList: ArrayList<Item>
    private var historyReset: Boolean = false
    lateinit var pagination: NoArgAction
    /**
     * Holds the charged price or the redeemed amount, passed to trackBalance as the amount of the
     * change.
     */
    var amount: Double = 0.0
    /**
     * False while a charge or redeem request is pending, so a message does not swap the content
     * for the error screen; switching tabs sets it back to true.
     */
    var retryEnabled = true
    var scrollOffset:Float = 0f
    /**
     * Tells RetryAction whether to reload the wallet or the first history page.
     */
    var walletPage: Boolean = true

    override fun onAreaCheckDone() {
        super.onAreaCheckDone()
        // The content stays hidden until the area check finishes; createContentView sets it to
        // GONE.
        walletView.contentLayout.visibility = View.VISIBLE
        viewModel.fetchWallet()
    }

    override fun onCountryChanged(country: Country) {
        openAreaSelector(country, Page.WALLET)
    }

    override fun createContentView(): View {
        setLoadingVisible(false)
        setRetryable(false)
        this@WalletFragment.walletView = WalletMainView(
            requireContext(),
            { paymentMethod, price ->
                amount = price.toDouble()
                // For example, a price of 50 gives a body with 50.0 and the selected method's id,
                // and amount becomes 50.0 for tracking.
                retryEnabled = false
                viewModel.chargeWallet(ChargeWalletBody(price.toDouble(), paymentMethod.id))
            },
            {
                retryEnabled = false
                viewModel.redeemGift(RedeemWalletBody(it))
            },
            {
                walletView.contentLayout.showLoading()
                // 1 opens the history tab and 0 the wallet tab.
                when (it) {
                    1 -> {
                        walletPage = false
                        retryEnabled = true
                        // Makes the first page replace the adapter and list instead of appending
                        // to the old ones.
                        historyReset = true
                        // An empty cursor asks for the first page of history.
                        viewModel.loadWalletHistory("")
                        walletView.walletView.visibility = View.GONE
                        walletView.walletHistoryView.visibility = View.VISIBLE
                        AnalyticsManager.screen("Wallet History Page")
                    }
                    0 -> {
                        walletView.walletView.visibility = View.VISIBLE
                        walletView.walletHistoryView.visibility = View.GONE
                        viewModel.fetchWallet()
                        walletPage = true
                        retryEnabled = true
                        AnalyticsManager.screen("Wallet Page")
                    }
                }
            },
            {
                scrollOffset = it
            },
        )

        messageCallback = TwoArgAction { _, _ ->
            if (retryEnabled) {
                this@WalletFragment.walletView.contentLayout.showError()
                this@WalletFragment.walletView.contentLayout.retryAction =
                    RetryAction(this@WalletFragment)
            }
        }

        // Registered as the adapter's load-more listener; it asks for the next page using the last
        // result's cursor only while that result reports more items, and clears historyReset so
        // rows are appended.
        pagination = object : NoArgAction {
            override fun call() {
                if (viewModel.walletHistory.value?.pagination?.isMoreItem == true) {
                    historyReset = false
                    setLoadingVisible(false)
                    setRetryable(false)
                    viewModel.walletHistory.value?.pagination?.cursor?.let {
                        viewModel.loadWalletHistory(it)
                    }
                }
            }
        }

        observeViewModel()

        // Bring the amount field into view once the keyboard has opened
        registerKeyboardListener {
            if (it) {
                // If the current thread has no Looper, the scroll is skipped; otherwise it runs
                // 500 ms later, aiming at the amount field's y plus the reported scroll offset.
                Handler(Looper.myLooper() ?: return@registerKeyboardListener).postDelayed({
                    this@WalletFragment.walletView.walletView.scrollView.smoothScrollTo(
                        0,
                        (walletView.walletView.changePriceView.y + scrollOffset).toInt()
                    )
                }, 500L)
            }
        }
        walletView.contentLayout.visibility = View.GONE
        return walletView
    }

    private fun observeViewModel() {
        viewModel.wallet.observe(this) {
            walletView.contentLayout.showContent()
            walletView.walletView.setup(it)
            wallet = it
            if (redeemed) {
                EventTracker.trackBalance(amount, it.wallet, Page.WALLET, ActionType.REDEEM)
            }
            if (charged) {
                EventTracker.trackBalance(amount, it.wallet, Page.WALLET, ActionType.CHARGE)
                // Clears the amount field after a charge that the deep link reported as
                // successful.
                walletView.walletView.changePriceView.editAmount.setText("")
            }
            redeemed = false
            charged = false
        }
        viewModel.chargeResult.observe(this) {
            walletView.contentLayout.showContent()
            // This is the current back stack entry, not a controller; its savedStateHandle
            // receives the deep link when the payment flow returns.
            val navController = NavHostFragment.findNavController(this@WalletFragment).currentBackStackEntry
            navController?.savedStateHandle?.getLiveData<String>("DEEP_LINK")?.observe(navController) { deepLink ->
                // The returning deep link carries the payment outcome as "?key=true"
                deepLink.split("?").let {
                    if (it.size > 1) {
                        val queryParam = it[1].split("=")
                        if (queryParam.size > 1 && queryParam[1] == "true") {
                            charged = true
                        }
                    }
                }
                // Removing the key stops the same deep link from being handled again when it is
                // observed later.
                navController.savedStateHandle.remove<String>("DEEP_LINK")
            }
            NavHostFragment.findNavController(this@WalletFragment).navigate(
                DeepLinkUtil.fromUrl(
                    it!!.action.url, "", ""
                )
            )
        }
        // Closes the gift card sheet, shows any server message, and refetches the wallet so its
        // observer tracks the redeem.
        viewModel.redeemResult.observe(this) {
            walletView.contentLayout.showContent()
            walletView.walletView.walletButton.bottomSheetDialog?.dismiss()
            it.meta.msg?.let { msg -> this@WalletFragment.showErrorSnackbar(msg) }
            viewModel.fetchWallet()
            redeemed = true
            it.data?.let { data ->
                amount = data.amount
            }
            walletView.walletView.walletButton.giftCardBottomSheet.editAmount.setText("")
        }
        viewModel.walletHistory.observe(this) {
            walletView.contentLayout.showContent()
            if (historyReset) {
                historyReset = false
                // A fresh adapter and list are created on reset so rows from an earlier history
                // load do not remain.
                walletView.walletHistoryView.adapter = GiftCardAdapter()
                walletView.walletHistoryView.recyclerView.adapter =
                    walletView.walletHistoryView.adapter
                walletView.walletHistoryView.adapter.setLoadMoreListener(pagination)
                orderList = arrayListOf()
            }
            walletView.walletHistoryView.adapter.stopLoadMore()
            // orderList accumulates all pages loaded since the last reset and is passed whole to
            // setOrders each time.
            orderList.addAll(it.items)
            walletView.walletHistoryView.setOrders(orderList)
        }
    }

    /**
     * Installed as the error screen's retry action; it reloads whichever tab walletPage says is
     * showing.
     */
    private class RetryAction(private val walletFragment: WalletFragment) : NoArgAction {
        override fun call() {
            if (!walletFragment.walletPage) {
                walletFragment.historyReset = true
                walletFragment.walletView.contentLayout.showLoading()
                walletFragment.viewModel.loadWalletHistory("")
            } else {
                walletFragment.viewModel.fetchWallet()
            }
        }
    }
}
