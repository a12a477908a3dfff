/*
 * Shows either the catalogue of gift cards for sale or the user's own cards, and handles buying,
 * opening details, redeeming codes and paging. createContentView gives the view callbacks that
 * pass user actions to the view model. observeViewModel reacts to the view model's LiveData events
 * by updating that view. The isRedeeming flag is shared between them: when it is set before a
 * load, the next list event rebuilds the adapter and starts a fresh giftCardsList instead of
 * appending. A charge-wallet event opens a web page and keeps the wallet id, and onResume uses
 * that id to reload the card's detail.
 */
package com.lanrevan.dabdoob.presenter.ui.giftcart

import android.view.View
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import recycler.GiftCardAdapter
import app.callback.NoArgAction
import app.callback.SingleArgAction
import app.common.LoadingViewModel
import app.giftcard.GiftCardFragmentDirections
import app.giftcard.GiftCardListFragmentArgs
import app.tracking.EventTracker
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.entity.GiftCardItem
import com.lanrevan.dabdoob.core.entity.Redeemed
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.network.model.body.GiftCardPurchaseBody
import com.lanrevan.dabdoob.network.model.body.RedeemWalletBody
import com.lanrevan.dabdoob.presenter.ui.BaseAuthRequiredFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.koin.androidx.viewmodel.ext.android.viewModel

class GiftCardListFragment : BaseAuthRequiredFragment() {

    private lateinit var giftCardListView: GiftCardListView
    private val viewModel by viewModel<GiftCardListViewModel>()
    /**
     * Zero means nothing is pending. It is set from chargeWalletEvent and is read and reset to
     * zero in onResume.
     */
    var pendingWalletId = 0
    private val navArgs: GiftCardListFragmentArgs by navArgs()
    /**
     * Collects my-card items across pages. It is replaced by an empty list only in the isRedeeming
     * branch of the list observer, and after that each later page is appended to it.
     */
    lateinit var giftCardsList: ArrayList<GiftCardItem>
    /**
     * True means the next my-cards list event is a first page, so the adapter and list are rebuilt
     * and load-more is attached again.
     */
    private var isRedeeming = false
    var pendingRedeemCode = ""
    /**
     * JSON of a GiftCardItem from the navigation arguments. After the first my-cards load it is
     * parsed and shown once in the detail sheet, then set to null so later loads skip it.
     */
    private var pendingCardDetail: String? = null

    override fun createViewModel(): LoadingViewModel = viewModel

    override fun createContentView(): View {
        isLoginRequired = false
        isRetryable = false

        pendingCardDetail = navArgs.prouctDetail

        // Each callback sets the base-class flags before its request. redeemAct sets
        // isLoginRequired to true only around the redeem call and then clears it again.
        giftCardListView = GiftCardListView(requireContext(),
            this,
            buyAct = { paymentMethod: PaymentMethod, giftCardItem: GiftCardItem ->
                isLoadingVisible = true
                isRetryable = false
                viewModel.purchaseGiftCard(GiftCardPurchaseBody(giftCardItem.id, paymentMethod.id))
            },
            detailAct = {
                isLoginRequired = false
                isRetryable = false
                viewModel.loadGiftCardDetail(it)
            },
            redeemAct = { code, price ->
                isLoginRequired = true
                isRetryable = false
                pendingRedeemCode = code
                viewModel.redeemGift(RedeemWalletBody(code))
                EventTracker.trackPrice(price, ActionType.REDEEM)
                isLoginRequired = false
            },
            tabAct = { position ->
                giftCardListView.contentLayout.showLoading()
                if (position == 0) {
                    viewModel.refreshGiftCards()
                } else {
                    // Any tab other than 0 shows my cards. An empty cursor requests the first
                    // page, and the flag makes its result replace the list.
                    isRedeeming = true
                    viewModel.loadGiftCards("")
                }
            })

        giftCardListView.isMyCard = navArgs.isMyCard

        giftCardListView.contentLayout.retryAction = object : NoArgAction {
            override fun call() {
                giftCardListView.contentLayout.showLoading()
                // Retry reloads the first page of my cards only while a reset is still pending in
                // my-cards mode. In every other case it refreshes the catalogue.
                if (isRedeeming && giftCardListView.isMyCard) {
                    viewModel.loadGiftCards("")
                } else {
                    viewModel.refreshGiftCards()
                }
            }
        }

        // Loads the next page of the user's own cards while more items are available.
        pagination = object : NoArgAction {
            override fun call() {
                if (giftCardListView.isMyCard) {
                    // Paging needs a pagination object with isMoreItem true. If the cursor is null
                    // as well, no request is made.
                    if (viewModel.giftCardListEvent.value?.pagination != null && viewModel.giftCardListEvent.value?.pagination?.isMoreItem == true) {
                        // Cleared so the next page is appended to giftCardsList and the adapter is
                        // kept.
                        isRedeeming = false
                        isLoginRequired = false
                        isRetryable = false
                        viewModel.giftCardListEvent.value?.pagination?.cursor?.let {
                            viewModel.loadGiftCards(it)
                        }
                    }
                }
            }
        }

        observeViewModel()
        giftCardListView.contentLayout.showLoading()
        // The first load follows the isMyCard navigation argument, the same way the tab and retry
        // callbacks choose between the two loads.
        if (giftCardListView.isMyCard) {
            isRedeeming = true
            viewModel.loadGiftCards("")
        } else {
            viewModel.refreshGiftCards()
        }
        return giftCardListView
    }

    override fun getAuthDestination(): NavDirections {
        return GiftCardFragmentDirections.actionGiftCardToLoginRegisterFragment(false, Page.GIFT_CARD, false, true, true)
    }

    /**
     * Assigned in createContentView before observeViewModel runs, so the list observer can attach
     * it as the load-more listener.
     */
    private lateinit var pagination: NoArgAction

    private fun observeViewModel() {
        viewModel.giftCardListEvent.observe(this) {
            // Ignores any list event whose uuid differs from the view model's own.
            if (viewModel.uuid == it.uuid) {
                giftCardListView.contentLayout.showContent()
                if (!giftCardListView.isMyCard) {
                    // In catalogue mode every event gets a new adapter and shows the payment
                    // methods. Nothing is kept between events.
                    giftCardListView.adapter = GiftCardAdapter()
                    giftCardListView.recyclerView.adapter = giftCardListView.adapter
                    giftCardListView.showGiftCards(it.items, it.paymentMethods)
                } else {
                    if (isRedeeming) {
                        isRedeeming = false
                        pendingCardDetail?.let {
                            val cardDetail = Gson().fromJson(it, GiftCardItem::class.java)
                            giftCardListView.setupButtonSheetDetail(cardDetail)
                            pendingCardDetail = null
                        }

                        giftCardListView.adapter = GiftCardAdapter()
                        giftCardListView.recyclerView.adapter = giftCardListView.adapter
                        giftCardsList = arrayListOf()
                        giftCardListView.adapter.setLoadMoreListener(pagination)
                    }
                    // Ends the adapter's load-more state before the new page is added and shown.
                    giftCardListView.adapter.stopLoadMore()
                    giftCardsList.addAll(it.items)
                    giftCardListView.showGiftCards(it.items, null)
                }
            }
        }

        viewModel.chargeWalletEvent.observe(this) {
            it.id?.let {
                pendingWalletId = it.toInt()
            }
            findNavController().navigate(GiftCardFragmentDirections.actionGiftCardToWebPage(it.action.url, "", ""))
            // Paging is detached once the web page is opened.
            giftCardListView.adapter.setLoadMoreListener(null)
        }

        viewModel.giftCardItemEvent.observe(this) {
            if (giftCardListView.isMyCard) {
                giftCardListView.setupButtonSheetDetail(it)
            } else {
                // In catalogue mode a detail is shown only when purchased is set. The tab bar then
                // moves to index 1 (my cards) and the amount is tracked as a payment.
                if (it.purchased != null) {
                    giftCardListView.setupButtonSheetDetail(it)
                    giftCardListView.tabBar.setSelectItemAge(1, TabSelectCallback(this))
                    EventTracker.trackPrice(it.amount.toDouble(), ActionType.PAY)
                }
            }
        }
        viewModel.redeemResultEvent.observe(this) {
            it.meta.msg?.let {
                showErrorSnackbar(it)
            }

            isRedeeming = true
            isLoginRequired = true
            isRetryable = true

            // Marks the cached detail item as redeemed on this device. The time is the current UTC
            // time in yyyy-MM-dd HH:mm:ss form, and the name is the stored user's name or an empty
            // string if there is none. The sheet is then set up again and the first page reloaded,
            // which resets the list because isRedeeming is true.
            viewModel.giftCardItemEvent.value?.redeemed = Redeemed(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.format(Date()), Preferences.getInstance()?.user?.name ?: "")
            viewModel.giftCardItemEvent.value?.let { giftCardListView.cardDetailBottomSheetView.setup(it) }
            viewModel.loadGiftCards("")
        }
    }

    /**
     * Tab-bar callback used after a purchase. Index 0 switches to the catalogue, and any other
     * index reloads my cards from the first page with a list reset.
     */
    private class TabSelectCallback(val fragment: GiftCardListFragment) : SingleArgAction<Int> {
        override fun accept(value: Int) {
            if (value == 0) {
                fragment.giftCardListView.isMyCard = false
                fragment.viewModel.refreshGiftCards()
            } else {
                fragment.isRedeeming = true
                fragment.viewModel.loadGiftCards("")
                fragment.giftCardListView.isMyCard = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On return from the web page, loads the detail of the card bought through the wallet
        // charge. Clearing the id afterwards stops later resumes from loading it again.
        if (pendingWalletId != 0) {
            viewModel.loadGiftCardDetail(pendingWalletId)
        }
        pendingWalletId = 0
    }


}
