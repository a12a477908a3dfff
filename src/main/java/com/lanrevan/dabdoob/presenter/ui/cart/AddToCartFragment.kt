/*
 * Shows the cart screen, lets the user change item counts and keeps the cart held by CartManager
 * in step with a server check. createContentView builds AddToCartView and wires its plus, minus,
 * gift-option and next actions, then starts observers on the view model's loading state and cart
 * results. onResume asks the view model to check the stored cart. Each result is written back to
 * CartManager through applyCartResult. When the next action started the check, the result either
 * opens a bottom sheet of related items or goes straight to checkout. The relatedShown flag
 * carries the tap on next from the button to the observer, which resets it after each result.
 */
package com.lanrevan.dabdoob.presenter.ui.cart

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.BasketCart
import com.lanrevan.dabdoob.core.entity.Cart
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.type.LoadingType
import com.lanrevan.dabdoob.presenter.ui.gift_options_list.GiftOptionListFragment
import app.cart.ui.CartSheet
import app.common.LoadingCallback
import app.common.LoadingViewModel
import app.callback.TwoArgAction
import app.tracking.EcommerceTracker
import app.tracking.EventTracker
import app.ui.feedback.BottomSheetFactory
import cart.fragment.AddToCartFragmentArgs
import cart.fragment.AddToCartFragmentDirections
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.UUID

class AddToCartFragment : BaseFragment() {

    private val navArgs: AddToCartFragmentArgs by navArgs()
    /**
     * Set by the first cart result, so the cart-open event is tracked once per fragment instance,
     * however many checks return.
     */
    var reloading: Boolean = false
    /**
     * Recomputed from the problems of each cart result and passed to the address list when
     * checkout opens.
     */
    private var wrappingUnavailable: Boolean =false
    /**
     * Related items from the latest result that asked for them; buildRelatedSkuList filters this
     * list against the current cart before the sheet shows it.
     */
    val relatedSkuList = ArrayList<LocalCart>()
    val preferences: Preferences by inject()
    val cartManager: CartManager by inject()
    /**
     * True from a tap on next until the next cart result; while true, loading shows on the cart
     * button instead of the full loading view, and the result may open related items or checkout.
     */
    var relatedShown: Boolean = false
    private var callback: LoadingCallback? = null

    private lateinit var addToCartView: AddToCartView
    var bottomSheetDialog: BottomSheetDialog? = null
        private set
    private var relatedSkuView: CartSheet? = null
    companion object {
        /**
         * Key under which the gift-option result is read from the current back-stack entry's saved
         * state.
         */
        var RESULT_KEY=""
        var addNewAddressKey: String = "addNewAddress"
    }

    fun startObservingCart(){
        observeCartResult()
    }
    override fun createViewModel(): LoadingViewModel? {
        return getViewModel()
    }


    /**
     * The view is assigned before anything that reads addToCartView. The cart already stored
     * locally is shown at once, before any server check returns.
     */
    override fun createContentView(): View {
        addToCartView = AddToCartView(context = requireContext(),
            plusAct = {localCart ->
                addItem(localCart)
            }, minus = { item ->
                removeItem(item)
            }, giftOptionAct = {item, _ ->
                openTelsaTia(item)
            }, nextAct = {
                relatedShown = true
                cartManager.getCart()?.let {
                    // A check is sent only when a cart exists; with no cart, relatedShown stays
                    // true until some later result arrives.
                    getViewModel().checkCart(it.getCheckCartBody())
                }

            })
        initCallback()
        cartManager.getCart()?.cart?.let { addToCartView.showCartItems(it) }
        // Retry repeats the same check that onResume sends.
        setRetryAction { cartManager.getCart()?.getCheckCartBody()?.let { getViewModel().checkCart(it) } }
        observeLoading()
        startObservingCart()
        observeCartErrors()
       return addToCartView
    }

    /**
     * Each return to this screen, including a return from gift options, sends the stored cart to
     * be checked, so the list shows the cart the server corrected.
     */
    override fun onResume() {
        super.onResume()
        cartManager.getCart()?.getCheckCartBody()?.let {
            getViewModel().checkCart(it)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The amount score is redrawn once now for the current state, and again on each
        // CartManager.updateLiveData emission while this view lives.
        CartManager.updateLiveData.observe(viewLifecycleOwner) {
            addToCartView.refreshCartAmountScore()
        }
        addToCartView.refreshCartAmountScore()
    }

    /**
     * A non-empty token leads to the address list with the wrapping flag; an empty one leads to
     * login with Page.CART. Exceptions from navigation are caught and ignored, so the user stays
     * on this screen.
     */
    private fun openCheckout() {
        val token = preferences.token
        try {
            if (token.isNotEmpty()) {
                val directions =
                    AddToCartFragmentDirections.actionGiftOptionToAddressList(true,wrappingUnavailable)
                navigate(directions)
            } else {
                val directions = AddToCartFragmentDirections.actionAddToCartToLogin(true,Page.CART)
                navigate(directions)
            }
        } catch (ignore: Exception) {

        }
    }
    private fun initCallback() {
        callback = object : LoadingCallback {
            override fun showLoading() {
            }
            override fun onSuccess() {
            }
            override fun onError(e: Exception) {
            }
        }
    }
    /**
     * Looks the item up by sku id in the stored cart. An existing item is added only if one more
     * stays within buyLimit: buyLimit 3 with count 2 allows it, while count 3 changes nothing and
     * tracks nothing. An unknown item is added as a new entry with count 1. The total sent to
     * tracking is the sum of all counts after the add.
     */
    private fun addItem(item: LocalCart, isReload: Boolean = false) {
        val localItem =
            cartManager.getCart()?.cart?.find { it.sku.id == item.sku.id }

        if (localItem != null) {
            if (localItem.sku.buyLimit >= localItem.count + 1) {
                cartManager.addToCart(localItem)
                val cartItems = cartManager.getCart()?.cart
                cartItems?.let {
                    addToCartView.showCartItems(it, isReload)
                }
                val total = cartItems?.sumBy { it.count } ?: 0

                // The item is looked up again after the add, so tracking gets the updated count
                // rather than the count before.
                val locItem = cartItems?.find {it.sku.id == localItem.sku.id }
                locItem?.let {
                    EcommerceTracker.trackAddToCart(
                        it,
                        cartManager.getSubtotalAmount(),
                        cartManager.getFreeShippingThreshold(),
                        Page.CART,
                        total
                    )
                }
            }
        } else {
            val myModel = LocalCart(item.sku, 1, null, null)
            cartManager.addToCart(myModel)
            val cartItems = cartManager.getCart()?.cart
            cartItems?.let {
                addToCartView.showCartItems(it, isReload)
            }
            val total = cartItems?.sumBy { it.count } ?: 0
            // Every add of a new item is tracked with the suggestion modal as its section, whether
            // or not isReload is set.
            EcommerceTracker.trackAddToCart(
                item,
                cartManager.getSubtotalAmount(),
                cartManager.getFreeShippingThreshold(),
                Page.CART,
                total,
                fromPageSection = Page.SUGGESTION_MODAL
            )
        }
    }
    /**
     * CartManager removes by sku id converted to Int. When it returns true, the passed item's
     * count is set to 0 and the action is tracked as DELETE; otherwise it is tracked as REMOVE.
     * The list is redrawn and the total counted before tracking. isReload comes from the
     * related-items sheet and adds the suggestion modal as the section.
     */
    private fun removeItem(item: LocalCart, isReload: Boolean = false) {

            val removedFromCart = cartManager.removeFromCart(item.sku.id.toInt())
            cartManager.getCart()?.cart?.let {
                addToCartView.showCartItems(it, isReload)
            }
            val total = cartManager.getCart()?.cart?.sumBy { it.count } ?: 0
        var actionTypeTracking = ActionType.REMOVE
        Log.d("----->", item.count.toString())
        if (removedFromCart) {
            item.count=0
            actionTypeTracking=ActionType.DELETE
        }
        if (!isReload) {
            EcommerceTracker.trackRemoveFromCart(
                item, Page.CART,total,
                action = actionTypeTracking
            )
        } else {
            EcommerceTracker.trackRemoveFromCart(
                item, Page.CART, total,
                fromPageSection = Page.SUGGESTION_MODAL, action = actionTypeTracking)
        }

    }

    private val viewModel: AddToCartViewModel by viewModel()

    /**
     * Seen from the JVM under the name cartViewModel. createViewModel hands this same instance to
     * the base class.
     */
    @JvmName("cartViewModel")
    private fun getViewModel(): AddToCartViewModel {
        return viewModel
    }
    private fun openTelsaTia(item: LocalCart) {
        // The observer is registered on the current back-stack entry before navigating. This way
        // the gift-option result arrives as JSON under RESULT_KEY on this screen's entry.
        val key = UUID.randomUUID().toString()
        // A fresh random id is set on GiftOptionListFragment before each navigation to it.
        GiftOptionListFragment.requestId = key
        val lastBackStackEntry = findNavController().currentBackStackEntry
        lastBackStackEntry?.savedStateHandle?.getLiveData<String>(RESULT_KEY)?.observe(lastBackStackEntry) {
            updateItemFromJson(it)
        }
        try {
            val directions = AddToCartFragmentDirections.actionAddToCartToGiftOption(item)
            navigate(directions)
        } catch (ignore: Exception) {
        }

    }
    /**
     * Parses the returned JSON into a LocalCart with Gson and passes it to
     * CartManager.updateItemCart. The list is redrawn when the check sent by onResume comes back.
     */
    private fun updateItemFromJson(json: String?) {
        val items : LocalCart =
            Gson().fromJson(json, LocalCart::class.java)
        cartManager.updateItemCart(items)


    }

    /**
     * While relatedShown is true, loading shows on the cart button; otherwise it uses the base
     * loading view. Any state other than show or hide counts as an error: the button stops, or the
     * loading view shows content and then its error.
     */
    private fun observeLoading() {
        getViewModel().loadingState.observe(this, Observer {
            when (it) {
                LoadingType.SHOW_LOADING -> {
                    if (relatedShown)
                        addToCartView.cartButtonView.startLoading()
                    else
                        loadingViewRef?.get()?.showLoading()
                }
                LoadingType.HIDE_LOADING -> {
                    if (relatedShown) {
                        addToCartView.cartButtonView.stopLoading()
                    }
                    else
                        loadingViewRef?.get()?.showContent()
                }
                else -> {
                    if (relatedShown) {
                        addToCartView.cartButtonView.stopLoading()
                    } else {
                        loadingViewRef?.get()?.showContent()
                        loadingViewRef?.get()?.showError()
                    }
                }
            }
        })

    }

    /**
     * For codes 400 and 406, the loading view goes back to content and the stored cart is redrawn
     * as it stands. Other codes do nothing here.
     */
    private fun observeCartErrors() {
        messageCallback = TwoArgAction { message, code ->
            if (code == 400 || code == 406) {
                loadingViewRef?.get()?.showContent()
                cartManager.getCart()
                cartManager.getCart()
                    ?.let { cartModel ->
                        cartModel.cart?.let {
                            addToCartView.showCartItems(
                                it,
                                isReload = true
                            )
                        }
                    }
            }
        }
    }

    /**
     * applyCartResult runs before tracking, so the cart size and totals sent come from this
     * result.
     */
    private fun observeCartResult() {
        getViewModel().cartEvent.observe(this, Observer {
            // The undo marker shows only for a result with problems while preferences.showUndo is
            // true. Clearing the flag makes it appear once.
            if(it.problems.isNotEmpty() && preferences.showUndo)
            {
                addToCartView.toolBar.backToolbar.txtEnd.visibility = View.VISIBLE
                preferences.showUndo=false
            }
            applyCartResult(it)
            if (!reloading) {
                reloading = true
                val cartSize = cartManager.getCart()?.cart?.size
                val total = cartManager.getCart()?.cart?.sumBy { it.count } ?: 0
                EventTracker.trackCartOpen(
                    if (navArgs.fromEntity == Page.SEARCH_LIST) Page.SEARCH else navArgs.page,
                    cartManager.getSubtotalAmount(),
                    cartManager.getFreeShippingThreshold(),
                    if (navArgs.fromEntity != Page.SEARCH_LIST) navArgs.fromEntity else null,
                    navArgs.fromEntitySlug,
                    total,
                    cartSize ?: 0)
            }

            // Only a result that follows a tap on next leads on. A non-empty related list opens
            // the sheet; a null or empty one opens checkout directly.
            if(relatedShown) {
                if(!it.relatedSku.isNullOrEmpty()) {
                    relatedSkuList.clear()
                    relatedSkuList.addAll(it.relatedSku)
                    showRelatedSku(relatedSkuList)
                }
                else {
                    openCheckout()
                }
            }
            // Reset after every result, so a later check from onResume or retry does not navigate.
            relatedShown=false
        })
    }
    /**
     * The wrapping flag and the general error are reset first, so nothing carries over from an
     * earlier result. A LEES problem puts a remaining-stock message on the item with the matching
     * id; with available 2, that message is StringProvider.remainingError("2"). UN_WRAPPBLE and
     * UN_AVAILABLE_WRAPPING set wrappingUnavailable, and UN_AVAILABLE shows the general error. An
     * empty cart shows the empty page and hides the buttons and the list. Last, the result's items
     * replace the stored cart through a new BasketCart.
     */
    fun applyCartResult(cartResult: Cart){
            wrappingUnavailable=false
            addToCartView.errorMessage.visibility=View.GONE
            if (cartResult.problems.isNotEmpty()) {
                cartResult.problems?.forEach() { problem ->
                    if (problem.type == AddToCartView.ProblemType.LEES.value) {
                        cartResult.cart.find { it.sku.id.toInt() == problem.id }?.apply {
                            errorMessage = StringProvider.remainingError(problem.available.toString())
                        }
                    }
                    else if(problem.type == AddToCartView.ProblemType.UN_WRAPPBLE.value){
                            wrappingUnavailable=true
                    }
                    else if(problem.type == AddToCartView.ProblemType.UN_AVAILABLE_WRAPPING.value){
                        wrappingUnavailable=true
                    }
                    else if(problem.type == AddToCartView.ProblemType.UN_AVAILABLE.value){
                        addToCartView.errorMessage.visibility=View.VISIBLE
                    }
                }
            }
            if (cartResult.cart.isNotEmpty()) {
                addToCartView.showCartItems(cartResult.cart, isReload = true)
                addToCartView.emptyPage.visibility = View.GONE
                addToCartView.buttonLayout.visibility = View.VISIBLE
                addToCartView.parentContainer.visibility = View.VISIBLE


            } else {
                addToCartView.emptyPage.visibility = View.VISIBLE
                addToCartView.buttonLayout.visibility = View.GONE
                addToCartView.parentContainer.visibility = View.GONE
            }
            val modelArrayList = ArrayList<LocalCart>()
            modelArrayList.addAll(cartResult.cart)
            cartManager.updateCart(BasketCart(modelArrayList))

        }
    /**
     * The first call builds the CartSheet and its dialog. Later calls reuse both, only reset the
     * items and show the dialog again. A null list leaves the dialog as it is, but the relayout is
     * still posted.
     */
    fun showRelatedSku(addItems: List<LocalCart>?){
        if(addItems!=null) {
            if (bottomSheetDialog==null) {
                // Back only dismisses the sheet; continue dismisses it and opens checkout.
                relatedSkuView = CartSheet(requireContext(), backCallBack = {
                    bottomSheetDialog?.dismiss()
                }, onContinue = {
                    bottomSheetDialog?.dismiss()
                    openCheckout()
                })

                // Taps in the sheet go through addItem and removeItem with isReload set, so they
                // are tracked under the suggestion modal.
                relatedSkuView?.setCarts(buildRelatedSkuList(), plusCart = {
                    addItem(it,isReload = true)
                }, minusCart = {
                    removeItem(it,isReload = true)
                })

                relatedSkuView?.let {
                    bottomSheetDialog = BottomSheetFactory.showSheet(requireContext(), it)
                }
            }
            else {
                relatedSkuView?.setCarts(buildRelatedSkuList(), plusCart = {
                    addItem(it,isReload = true)
                }, minusCart = {
                    removeItem(it,isReload = true)
                })

                bottomSheetDialog?.show()
            }

            bottomSheetDialog?.setOnDismissListener {
                onRelatedDialogDismissed(it)
            }
        }

        // Posted so it runs after layout, when the sheet view has a measured height.
        relatedSkuView?.post {
            relayoutRelatedSku()
        }
    }
    private fun onRelatedDialogDismissed(di: DialogInterface) {
    }
    /**
     * The sheet is held at the measured height of the related view, or 0 if there is none. The
     * predicate is true while the inner scroll view is scrolled away from the top, and then a drag
     * snaps the sheet back to expanded. At scrollY 0 a drag can move the sheet. If there is no
     * scroll view, atTop is false, so drags never move the sheet.
     */
    private fun relayoutRelatedSku() {
        bottomSheetDialog?.let { dialog ->
            val minHeight = relatedSkuView?.height ?: 0
            dialog.setScrollBehavior(minHeight) {
                val atTop = relatedSkuView?.scrollView?.let { scroll ->
                    scroll.scrollY == 0
                } ?: false

                !atTop
            }
        }
    }
    /**
     * Setting the show listener replaces any show listener set on this dialog before.
     */
    fun Dialog.setScrollBehavior(
        minHeight: Int,
        scrollViewPredicate: (() -> Boolean)?
    ) {
        // This runs at once if the dialog is already showing, and from the show listener on each
        // show that happens after this call.
        if (isShowing) {
            configureBottomSheet(this, minHeight, scrollViewPredicate, this)
        }
        setOnShowListener { di ->
            configureBottomSheet(this, minHeight, scrollViewPredicate, di)
        }
    }
    /**
     * Finds the dialog's design_bottom_sheet frame and sets its height to minHeight, then opens it
     * fully expanded. Peek height 0 and hideable mean a drag down hides the sheet instead of
     * stopping at a peek.
     */
    private fun configureBottomSheet(
        dialog: Dialog,
        minHeight: Int,
        scrollViewPredicate: (() -> Boolean)?,
        di: DialogInterface,
    ) {
        val bottomSheetView =
            dialog.findViewById<View>(com.dabdoobapp.android.R.id.design_bottom_sheet) as FrameLayout
        val params = bottomSheetView.layoutParams
        params?.height = minHeight
        val behavior = BottomSheetBehavior.from(bottomSheetView)
        bottomSheetView.layoutParams = params
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.setPeekHeight(0)
        behavior.setHideable(true)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // without a predicate, or while the predicate holds, dragging does not move the sheet
                    if (scrollViewPredicate == null || scrollViewPredicate()) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }
    /**
     * Returns a copy of relatedSkuList without any item whose sku id is already in the cart. For
     * example, related A, B and C with B in the cart gives A and C. The field itself is not
     * changed.
     */
    fun buildRelatedSkuList(): ArrayList<LocalCart> {
            val finalItems = ArrayList<LocalCart>()
            finalItems.addAll(relatedSkuList)
            cartManager.getCart()?.cart?.forEach { model ->
                val cartItem = finalItems.find { it.sku.id == model.sku.id }
                cartItem?.let {
                    finalItems.remove(it)
                }
            }

            return finalItems

    }
}
