/*
 * Shows a gift card list under a two-tab bar (all cards / my cards), with an empty-state page and
 * bottom sheets for card detail, redeeming and picking a payment method. Data comes in through
 * showGiftCards and setupButtonSheetDetail, and user actions leave through the four constructor
 * callbacks for buy, detail, redeem and tab. createContentView builds the list, empty page and the
 * reusable detail and redeem views, so it must run before the other methods touch adapter,
 * emptyPage or cardDetailBottomSheetView. The detail and redeem dialogs are made on first use and
 * re-shown afterwards, while the payment sheet is built fresh on each buy tap.
 */
package com.lanrevan.dabdoob.presenter.ui.giftcart

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.bottombar.BottomBarLayout
import app.checkout.PaymentMethodSheet
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.entity.GiftCardItem
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.dto.pojodto.ScrollMenuPojo
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.generalviews.views.menu.MenuScrollItemView
import com.lanrevan.dabdoob.presenter.generalviews.views.menu.MenuScrolling
import app.ui.feedback.BottomSheetFactory
import app.giftcard.GiftCardFragmentDirections
import app.giftcard.GiftCardRedeemView
import giftcard.GiftCardListItemView
import giftcard.GiftCardView
import app.ui.state.LoadingLayout
import app.navigation.NavigationHelper
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import app.tracking.EventTracker

/**
 * The view is only built in code with its callbacks, so it lacks the standard view constructors
 * that lint checks for.
 */
@SuppressLint("ViewConstructor")
class GiftCardListView(
    context: Context,
    val fragment: GiftCardListFragment,
    val buyAct: (PaymentMethod, GiftCardItem) -> Unit,
    val detailAct: (Int) -> Unit,
    val redeemAct: (String, Double) -> Unit,
    val tabAct: (Int) -> Unit
) : BottomBarLayout(context) {

    lateinit var recyclerView: RecyclerView
    lateinit var contentLayout: LoadingLayout

    lateinit var frame: RelativeLayout
    lateinit var adapter: GiftCardAdapter
    private lateinit var emptyPage: EmptyListView
    var tabBar: MenuScrolling
    /**
     * Set by the tab callbacks and read when showGiftCards adds items, so each item keeps the
     * value that held when it was added; changing tabs later does not update rows already in the
     * adapter.
     */
    var isMyCard: Boolean = false

    lateinit var cardDetailBottomSheetView: GiftCardView
    /**
     * Holds the card detail dialog, created on the first setupButtonSheetDetail call; the detail
     * view's close action dismisses it.
     */
    var bottomSheetView: BottomSheetDialog? = null

    private lateinit var redeemBottomView: GiftCardRedeemView
    /**
     * Despite the name, this holds the redeem sheet, created the first time the detail view's
     * redeem action fires and reused after that.
     */
    private var detailDialog: BottomSheetDialog? = null


    init {
        // isMyCard is declared above this block with false, so at construction the title is always
        // the gift card one.
        setToolbarType(
            CustomToolbar.Toolbar.BACK_TOOLBAR,
            // "gift card" title unless the user's own cards are shown
            if (!isMyCard) StringProvider.giftCard else StringProvider.myCards
        )
        // Always true here for the same reason; the end text gets a title and a click that opens
        // this list with true, but the text and its icon start hidden.
        if (!isMyCard) {
            toolBar.backToolbar.txtEnd.visibility = View.GONE
            toolBar.backToolbar.txtEnd.iconRight?.visibility = View.GONE
            toolBar.backToolbar.txtEnd.setTitle(StringProvider.myCards)
            toolBar.backToolbar.txtEnd.setOnClickListener {
                NavigationHelper.findNavController(this).navigate(GiftCardFragmentDirections.actionGiftCardListToGiftCardList(true, null))
            }
        }
        tabBar = MenuScrolling(context, false, true)

        toolBar.addView(
            tabBar,
            ParamsProvider.Linear.defaultParams().margins(0, 0, 0, SizeProvider.normalPadding)
        )

        // Tab indices follow the item order: 0 is all cards, 1 is my cards.
        tabBar.setItem(
            arrayListOf(
                ScrollMenuPojo(StringProvider.allCards),
                ScrollMenuPojo(StringProvider.myCards),
            ),
            MenuScrollItemView::class.java,
            ColorProvider.accentColor,
            { t: Int ->
                tabAct.invoke(t)
                // tabAct has already been told of the index; any index other than 0 or 1 leaves
                // isMyCard unchanged.
                when (t) {
                    0 -> {
                        isMyCard = false
                    }

                    1 -> {
                        isMyCard = true
                    }
                }
            },
            0
        )

    }

    override fun createContentView(): View {
        // Initialize LoadingLayout and RecyclerView with context
        contentLayout = LoadingLayout(context)
        recyclerView = RecyclerView(context)

        // empty state view
        emptyPage = EmptyListView(context).apply {
            setIconAndText(IconProvider.giftCardMenu, StringProvider.doNotHaveAnyGiftCards)
        }

        // Set up RecyclerView adapter and layout manager
        adapter = GiftCardAdapter()
        recyclerView.layoutManager = LayoutManagerFactory.createLayoutManager(context, 2, 1)
        recyclerView.adapter = adapter
        frame = RelativeLayout(context)
        frame.addView(
            recyclerView, ParamsProvider.Relative.fullSize()
        )
        // Added after the list, so when visible the empty page is drawn over it in the
        // RelativeLayout.
        frame.addView(
            emptyPage, ParamsProvider.Relative.fullSize()
        )
        // The redeem view's own close callback dismisses the redeem sheet held in detailDialog.
        redeemBottomView = GiftCardRedeemView(
            context, { detailDialog?.dismiss() }
        )

        // Set the frame (containing RecyclerView) as the content view of LoadingLayout
        contentLayout.setContentView(frame)
        // The first action sends the code and amount out through redeemAct and then closes the
        // sheet; the second only closes it.
        redeemBottomView.setActions(
            { code, amount ->
                redeemAct.invoke(code, amount)
                detailDialog?.dismiss()
            },
            {
                detailDialog?.dismiss()
            }
        )
        // Stays hidden until showGiftCards receives an empty list.
        emptyPage.visibility = GONE

        // Post a Runnable to the toolbar to set RecyclerView padding after layout
        toolBar.post {
            // The toolbar's height is only known after layout, so this runs in a post and uses it
            // as the list's top padding.
            recyclerView.setPadding(
                SizeProvider.showAllMargin, toolBar.height, SizeProvider.showAllMargin, SizeProvider.normalPadding
            )
        }

        // Setup button on empty page to switch to all cards tab
        emptyPage.setupButton(StringProvider.buyGiftCardsButton) {
            // Selects tab 0 and repeats the tab bar's handling, so both callbacks must be kept
            // alike.
            tabBar.setSelectItemAge(0) { t: Int ->
                tabAct.invoke(t)
                when (t) {
                    0 -> {
                        isMyCard = false
                    }

                    1 -> {
                        isMyCard = true
                    }
                }

            }
        }

        // Initialize gift card detail bottom sheet
        cardDetailBottomSheetView = GiftCardView(context, { code, price, view ->
            val username = Preferences.getInstance()?.user?.name ?: StringProvider.someone
            // Falls back to a generic name when no user name is stored; the code goes after a line
            // break.
            val shareCopyText = StringProvider.giftCardMessage(username, "\n", code)
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TITLE, StringProvider.shareButton)
                putExtra(Intent.EXTRA_TEXT, shareCopyText)
            }

            // Wraps the send intent in a chooser so the user picks the app to share with.
            context.startActivity(Intent.createChooser(shareIntent, StringProvider.shareButton))
            // Records the share together with the card price.
            EventTracker.trackPrice(price, ActionType.SHARE)
        }, { code, price ->
            detailDialog?.also {
                it.show()
            } ?: run {
                detailDialog = BottomSheetFactory.showSheet(context, redeemBottomView)
            }
            // Runs on both paths, so a reused sheet is always refilled with the latest code and
            // price, the price turned into a Double.
            redeemBottomView.setup(code, price.toDouble())
        }, {
            // Close action of the detail view.
            bottomSheetView?.dismiss()
        })

        // Return the LoadingLayout as the root view
        return contentLayout
    }

    // Function to show gift cards in the RecyclerView
    fun showGiftCards(
        giftCardList: List<GiftCardItem>,
        paymentMethods: List<PaymentMethod>?
    ) {
        // Items are appended to the adapter; nothing here clears earlier ones, so calling this
        // twice shows both lists.
        if (giftCardList.isNotEmpty()) {
            emptyPage.visibility = GONE
            // Iterate through each GiftCardItem and add it to the RecyclerView with specific actions
            giftCardList.forEach { giftCardItem ->
                adapter.addItem(
                    GiftCardListItemView(context),
                    giftCardItem to (isMyCard to { item: GiftCardItem, showDetail: Boolean, _: Int ->
                        if (showDetail) {
                            // A detail tap only sends the id out; the host is expected to call
                            // setupButtonSheetDetail with the loaded card.
                            detailAct.invoke(item.id)
                        } else {
                            // With a null payment list, a buy tap does nothing.
                            paymentMethods?.let { showPaymentMethodSheet(paymentMethods, item) }
                        }
                    })
                )
            }
            return
        }
        // An empty list shows the empty page but leaves any rows already added.
        emptyPage.visibility = VISIBLE
    }

    // Expands the sheet when shown and keeps it expanded while the predicate holds during a drag
    fun Dialog.setScrollBehavior(height: Int, scrollViewPredicate: (() -> Boolean)?) {
        val showListener = android.content.DialogInterface.OnShowListener {
            // Material's sheet container; the cast throws if the view is missing or not a
            // FrameLayout.
            val bottomSheet = this@setScrollBehavior.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val layoutParams = bottomSheet.layoutParams
            layoutParams?.height = height
            val behavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheet.layoutParams = layoutParams
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            // Zero peek height with skipped collapse means a downward drag moves the sheet
            // straight toward hidden rather than a half state.
            behavior.setPeekHeight(0)
            behavior.setSkipCollapsed(true)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A null predicate or one returning true snaps the sheet back to expanded;
                    // only false lets the drag go on, e.g. the payment list scrolled to its top
                    // returns false.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING && scrollViewPredicate?.invoke() != false) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }
        setOnShowListener(showListener)
        // The show listener never fires for a dialog already on screen, so it is applied directly
        // in that case.
        if (isShowing) showListener.onShow(this)
    }

    // Function to show a bottom sheet for payment methods
    fun showPaymentMethodSheet(
        paymentMethods: List<PaymentMethod>, item: GiftCardItem
    ) {
        // Declared before the view so both callbacks can capture it; it is only set by showSheet
        // below, which runs before any tap or post.
        var sheetDialog: BottomSheetDialog? = null
        val paymentMethodBottomSheetView =
            PaymentMethodSheet(context, { selectedMethod ->
                sheetDialog?.dismiss() // Dismiss the bottom sheet when a payment method is selected
                buyAct.invoke(selectedMethod, item) // Invoke the buyAct function with the selected payment method
            }, {
                sheetDialog?.dismiss() // Dismiss the bottom sheet on cancellation
            })
        // Set the scroll behavior once the view is laid out
        paymentMethodBottomSheetView.post {
            sheetDialog?.apply {
                setScrollBehavior(paymentMethodBottomSheetView.height) {
                    // Allow dragging the bottom sheet only if the RecyclerView is not scrolled
                    paymentMethodBottomSheetView.paymentMethodListView.paymentMethodRecycler.canScrollVertically(-1)
                }
            }
        }
        // Items are set before the sheet is shown so its first layout includes them.
        paymentMethodBottomSheetView.setItems(paymentMethods)
        sheetDialog = BottomSheetFactory.showSheet(context, paymentMethodBottomSheetView)
    }

    // Function to set up and show the gift card detail bottom sheet view
    fun setupButtonSheetDetail(cardItem: GiftCardItem) {
        // Show the bottom sheet view
        bottomSheetView?.also { it.show() } ?: run {
            // Created once, then reused on later calls; setup below runs every time with the new
            // card.
            bottomSheetView = BottomSheetFactory.showSheet(context, cardDetailBottomSheetView)
        }
        // Pass the gift card item data to the bottom sheet view for setup
        cardDetailBottomSheetView.setup(cardItem)
    }

}
