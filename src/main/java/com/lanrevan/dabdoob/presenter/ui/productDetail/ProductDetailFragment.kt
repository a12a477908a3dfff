/*
 * Drives a product detail screen: it reads navigation arguments, asks ProductDetailViewModel for
 * the product by id, and renders the result into a ProductDetailView built in createContentView.
 * Data flows from the arguments to getProductDetail, then to the productDetailLiveData observer,
 * which binds or re-selects a SKU. User actions come back through callbacks for adding to the
 * cart, notify-me subscription, video reels and retry. The loginPending and notifyRequested flags
 * are shared between those callbacks, onResume and the notify-status observer. The lateinit
 * productDetailView is assigned in createContentView, and every later lifecycle method and
 * observer dereferences it.
 */
package com.lanrevan.dabdoob.presenter.ui.productDetail

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import app.callback.NoArgAction
import app.callback.SingleArgAction
import app.callback.TwoArgAction
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.CartProduct
import com.lanrevan.dabdoob.core.entity.CartSku
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.entity.NotifyItem
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.entity.ProductDetail
import com.lanrevan.dabdoob.core.entity.ShareProductData
import com.lanrevan.dabdoob.core.entity.SkuItem
import com.lanrevan.dabdoob.core.entity.StatusNotifyMe
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.presenter.ui.reels.model.InitialReels
import app.common.AppUtils
import app.common.LoadingViewModel
import app.paybutton.ui.NavGraph
import app.paybutton.ui.ProductDetailFragmentArgs
import app.navigation.NavigationHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.tracking.AnalyticsTracker
import app.tracking.EcommerceTracker

/**
 * Fragment that owns the product view, its view model and the notify-me bookkeeping kept in the
 * AppUtils notification lists.
 */
class ProductDetailFragment : BaseFragment() {

    lateinit var productDetailView: ProductDetailView
    var isIdNumeric = false

    lateinit var productDetailFragmentArgs: ProductDetailFragmentArgs
    /**
     * Gates the retry reset in onResume, which only runs while this is false.
     */
    private var firstResume: Boolean = true
    /**
     * Set when a status check is started from updateAct, so that the next status result stops the
     * notify button's loading spinner.
     */
    private var notifyRequested: Boolean = false
    /**
     * Set when notify-me is tapped without a login token; onResume and the status observer then
     * complete the subscription once a token exists.
     */
    private var loginPending: Boolean = false

    /**
     * Read by the retry action, which reloads only while this is true; outside code can read it
     * but only this class can set it.
     */
    var retryEnabled: Boolean = true
        private set

    /**
     * Preferences, the product view model and the cart manager are resolved lazily through Koin,
     * so they are created on first access.
     */
    val preferences: Preferences by inject()

    val productViewModel: ProductDetailViewModel by viewModel()
    val cartManager: CartManager by inject()

    /**
     * Hands the product view model to the base class as its LoadingViewModel, so loading and error
     * state come from the same instance that fetches the product.
     */
    override fun createViewModel(): LoadingViewModel {
        return productViewModel
    }

    override fun createContentView(): View {
        // Arguments are parsed first because every step below reads id, areaId, skuId or the
        // tracking fields from them.
        productDetailFragmentArgs = ProductDetailFragmentArgs.fromBundle(requireArguments())

        val t_area_id = productDetailFragmentArgs.areaId


        // Opened for another area: hand the product back to the previous screen and leave
        if (t_area_id != null && preferences.getPrefsString(
                Preferences.AREA_ID
            ) != t_area_id
        ) {
            val backStackEntry =
                NavigationHelper.findNavController(this@ProductDetailFragment).previousBackStackEntry
            // Stores the product's country, area, id, action and SKU under the getScreenName key
            // in the previous entry's savedStateHandle, where that screen can read them; with no
            // previous entry nothing is stored.
            backStackEntry?.savedStateHandle?.set(
                getScreenName,
                ShareProductData(
                    productDetailFragmentArgs.country,
                    productDetailFragmentArgs.areaId,
                    productDetailFragmentArgs.id,
                    productDetailFragmentArgs.fullAction,
                    productDetailFragmentArgs.skuId
                )
            )

            NavigationHelper.findNavController(this@ProductDetailFragment).popBackStack()
        }
        productDetailView = ProductDetailView(
            requireContext(),
            cartManager,
            object : SingleArgAction<SkuItem> {
                // Add-to-cart callback: it looks up any existing cart line for this SKU, lets
                // addSkuToCart enforce the buy limit and build the line, then refreshes the view
                // and reports analytics from the updated cart.
                override fun accept(data: SkuItem) {
                    val productDetail = productViewModel.productDetailLiveData.value
                    val previous =
                        cartManager.getCart()?.cart?.firstOrNull { it.sku.id == data.id }
                    val slug_ = addSkuToCart(previous, data, productDetail)


                    productDetailView.refreshCart()
                    val pp = cartManager.getCart()?.cart?.firstOrNull { it.sku.id == data.id }
                    // Total items across all cart lines, or 0 without a cart; lines with counts 2
                    // and 1 give 3.
                    val totalSize = cartManager.getCart()?.cart?.sumBy { it.count } ?: 0

                    // Tracking fires only when a cart line for the SKU now exists and the slug is
                    // non-empty; addSkuToCart leaves the slug empty when the product detail isn't
                    // loaded or the buy limit is reached.
                    if (pp != null && slug_.isNotEmpty()) {
                        EcommerceTracker.trackAddToCart(
                            pp,
                            cartManager.getSubtotalAmount(),
                            cartManager.getFreeShippingThreshold(),
                            Page.PRODUCT_DETAIL,
                            totalSize,
                            Page.PRODUCT,
                            slug_
                        )
                    }
                }

            },
            object : SingleArgAction<String> {
                override fun accept(data: String) {
                    Log.d(
                        "TAG",
                        "call: "
                    )
                }
            }
        )

        // Observers are registered before the first load request, and the load uses the id from
        // the arguments.
        observeViewModel()
        productViewModel.getProductDetail(productDetailFragmentArgs.id)
        retryEnabled = true

        // The retry action resets the loading state, marks the fragment active and requests the
        // same product id again, but only while retryEnabled holds.
        setRetryAction(object : NoArgAction {
            override fun call() {
                if (retryEnabled) {
                    setRetryable(true)
                    setLoadingVisible(false)
                    isActive = true
                    productViewModel.getProductDetail(productDetailFragmentArgs.id)
                }
            }
        })
        // Error messages arrive with a code; only 404 is handled and any other code is ignored
        // here.
        messageCallback = object : TwoArgAction<String, Int> {
            override fun accept(data: String, data2: Int) {

                when (data2) {
                    404 -> {
                        // A missing product swaps the data layout for the empty view, hides the
                        // buttons and share icon, and shows content so the loading overlay goes
                        // away.
                        productDetailView.emptyView.visibility = View.VISIBLE
                        productDetailView.detailButtonView?.visibility = View.GONE
                        productDetailView.dataLayout.visibility = View.GONE


                        productDetailView.toolBar.detailToolbar?.shareIcon?.visibility = View.GONE


                        loadingViewRef?.get()?.showContent()
                        // The product data is handed back to the previous screen only when
                        // snackbars are disabled; the back stack is popped in both cases.
                        if (!isSnackbarEnabled) {
                            val backStackEntry =
                                NavigationHelper.findNavController(this@ProductDetailFragment).previousBackStackEntry
                            backStackEntry?.savedStateHandle?.set(
                                getScreenName,
                                ShareProductData(
                                    productDetailFragmentArgs.country,
                                    productDetailFragmentArgs.areaId,
                                    productDetailFragmentArgs.id,
                                    productDetailFragmentArgs.fullAction,
                                    productDetailFragmentArgs.skuId
                                )
                            )
                        }
                        NavigationHelper.findNavController(this@ProductDetailFragment).popBackStack()
                    }
                }

            }
        }
        isIdNumeric = isNumeric(productDetailFragmentArgs.id)
        // Notify toggle from the view: check true subscribes to the SKU, check false unsubscribes
        // it using the current area id, or 0 without an area. The id string is parsed with toInt.
        productDetailView.notifyAct = { check: Boolean, id: String ->

            if (check) {

                // Subscribing needs a login token; without one, the pending flag is set and the
                // login screen opens, and the subscription is finished after returning.
                if (!Preferences.getInstance()?.token.isNullOrEmpty())
                    productViewModel.addSkuNotifyMe(
                        id.toInt()
                    )
                else {
                    loginPending = true
                    navigate(
                        NavGraph.actionDetailLogin(
                            true,
                            Page.PRODUCT_DETAIL,
                            false
                        )
                    )
                }


            } else
                productViewModel.removeSkuNotifyMe(
                    id.toInt(),
                    preferences.area?.id ?: 0

                )
        }
        // Fetches notify status for the selected SKU, falling back to the id "0" when none is
        // selected.
        productDetailView.checkWillNotify = {
            productViewModel.getStatus(productDetailView.skuSelected?.id ?: "0")
        }

        // The work is posted to the notify button's layout, so it runs on the UI thread after
        // pending layout passes. With a token, it shows the notify button with a no-op click,
        // starts its spinner sized by btnH (0 if absent) and requests status for the given SKU.
        productDetailView.updateAct = { skuId: String ->

            productDetailView.detailButtonView?.shadowLayoutNotify?.post {


                // Raised before the token check, so the next status result stops the spinner even
                // when no request was made here.
                notifyRequested = true
                if (preferences.token.length > 0) {
                    productDetailView.detailButtonView?.showNotifyMe { _ ->

                    }
                    productDetailView.detailButtonView?.txtNotifyMe?.startLoading(
                        productDetailView.detailButtonView?.btnH ?: 0
                    )
                    productViewModel.getStatus(
                        skuId

                    )
                }

            }


        }



        return productDetailView
    }

    /**
     * Adds one unit of the SKU to the cart and returns the product slug for tracking, or "" when
     * nothing was attempted. If a line already exists, its count must be below the SKU's buyLimit:
     * count 2 with limit 3 adds, count 3 with limit 3 shows the remaining-limit snackbar. Without
     * an existing line, any loaded product detail adds. In every case a null product detail adds
     * nothing.
     */
    fun addSkuToCart(previous: LocalCart?, data: SkuItem, productDetail: ProductDetail?): String {
        var slug_ = ""
        when {
            previous != null -> {
                if (previous.count < data.buyLimit) {
                    if (productDetail != null) {
                        val product = CartProduct(
                            productDetail.id,
                            productDetail.slug,
                            productDetail.name,
                            productDetail.brand,
                            productDetail.category,
                            productDetail.subcategory,
                            productDetail.isCustomizable ?: false
                        )
                        // The slug is set before getCartSku, so it is returned even when
                        // getCartSku yields null and no line is added.
                        slug_ = productDetail.slug
                        val cartSku = data.getCartSku(product)
                        if (cartSku != null) {
                            // Each call passes a LocalCart with count 1; combining it with an
                            // existing line is left to CartManager.addToCart.
                            val localCart = LocalCart(cartSku, 1, null)
                            cartManager.addToCart(localCart)
                        }
                    }
                } else {
                    showSnackbar(StringProvider.remainingError(data.buyLimit.toString()))
                }
            }
            productDetail != null -> {

                val product = CartProduct(
                    productDetail.id,
                    productDetail.slug,
                    productDetail.name,
                    productDetail.brand,
                    productDetail.category,
                    productDetail.subcategory,
                    productDetail.isCustomizable ?: false
                )
                slug_ = productDetail.slug
                val cartSku = data.getCartSku(product)
                if (cartSku != null) {
                    val localCart = LocalCart(cartSku, 1, null)
                    cartManager.addToCart(localCart)
                }
            }
        }
        return slug_
    }

    /**
     * Wires the view model's LiveData to the view, using this fragment as the lifecycle owner.
     */
    private fun observeViewModel() {

        productViewModel.productDetailLiveData.observe(
            this,
            Observer<ProductDetail> { data ->

                if (productDetailView.skuSelected != null) {
                    // When a SKU is already selected, as after a retry, the new data only
                    // re-selects the matching SKU instead of rebinding the whole product; if that
                    // SKU is gone, nothing is re-selected.
                    data.skus.firstOrNull { it.id == productDetailView.skuSelected?.id }?.let {
                        productDetailView.selectSku(

                            it
                        )
                    }
                } else
                    productDetailView.bindProduct(data,
                        productDetailFragmentArgs.skuId,
                        { id: String, skuId: String, quantity: Int?, _: Double?, price: Double?, currency: String? ->


                            val screen = productDetailFragmentArgs.page
                            Log.d("-=-=-=-=>", "" + screen?.value)
                            // The analytics callback re-finds the SKU by id in the fresh data and
                            // treats a quantity of 0 or below, or a missing quantity, as out of
                            // stock. A null quantity yields true.
                            val skuSelected = data.skus.firstOrNull { it.id == skuId }
                            AnalyticsTracker.trackOpenProduct(
                                id,
                                data.name,
                                data.slug,
                                skuSelected?.id ?: "0",
                                skuSelected?.slug ?: "",
                                skuSelected?.name ?: "",
                                (quantity ?: 0) <= 0,
                                data.category.id,
                                data.category.name,
                                data.category.slug,
                                data.subcategory.id,
                                data.subcategory.name,
                                data.subcategory.slug,
                                data.brand.id.toString(),
                                data.brand.slug,
                                data.brand.name,
                                price ?: 0.0,
                                currency,
                                screen ?: Page.SHARE,
                                productDetailFragmentArgs.fromEntity,
                                productDetailFragmentArgs.fromEntitySlug,
                                productDetailFragmentArgs.fromPageSection,
                                productDetailFragmentArgs.fromPageSectionEntity,
                                productDetailFragmentArgs.fromPageSectionSlug
                            )
                        },
                        productDetailFragmentArgs.fromNotifyMe || productDetailFragmentArgs.withNotifyMe
                    )
                // The video button uses the selected SKU, otherwise the SKU named in the
                // arguments, otherwise the first SKU. It opens reels with a single product built
                // from that SKU and its first media item.
                productDetailView.dataLayout.visibility = View.VISIBLE
                productDetailView.setOnVideoPlayClicked {
                    val skuItem2 = (productDetailView.skuSelected
                        ?: data.skus.firstOrNull { it.id == productDetailFragmentArgs.skuId }
                        ?: data.skus.get(0))
                    navigate(
                        NavGraph.actionProductDetailToReels(
                            InitialReels(
                                listOf(
                                    Product(
                                        data.id.toString(),
                                        skuItem2.media.first(), data.name,
                                        listOf(skuItem2), data.slug, data.defaultSkuId, data.brand,
                                        data.category, data.subcategory, data.isCustomizable

                                    )
                                ),
                                InitialReels.Cursor(
                                    null

                                ),
                                InitialReels.From.PRODUCT_DETAIL, 0,
                                Page.PRODUCT_DETAIL,
                                Page.SKU,
                                skuItem2.slug,
                                null

                            )
                        )
                    )
                }


            }

        )
        // After a successful subscribe, status is refreshed for the selected SKU, which is then
        // marked willNotify before the ADD analytics event is sent.
        productViewModel.addSkuResult.observe(this,
            Observer<Result<Any>> {
                productDetailView.skuSelected?.id?.let {
                    productViewModel.getStatus(
                        it
                    )
                }
                productDetailView.skuSelected?.willNotify = true

                AnalyticsTracker.trackNotifyMe(
                    productViewModel.productDetailLiveData.value?.id.toString(),
                    productViewModel.productDetailLiveData.value?.slug ?: "",
                    productDetailView.skuSelected?.id ?: "0",
                    productDetailView.skuSelected?.slug ?: "",
                    true,
                    (productDetailView.skuSelected?.price?.price ?: "0.0").toDouble(),
                    productDetailView.skuSelected?.price?.oldPrice,
                    Page.PRODUCT_DETAIL,
                    Page.PRODUCT,
                    productDetailView.skuSelected?.slug ?: "",
                    ActionType.ADD


                )
                // When opened with notify-me, the shared notification lists are kept in step: a
                // matching entry in pendingNotifications is removed, otherwise a new NotifyItem is
                // added to notifications.
                if (productDetailFragmentArgs.withNotifyMe) {
                    val skuItem = productDetailView.skuSelected
                    val product = productViewModel.productDetailLiveData.value
                    // The CartSku mirrors the selected SKU, with empty or zero fallbacks for the
                    // product fields when the product detail is missing.
                    val cartSku = CartSku(
                        skuItem?.id ?: "",
                        skuItem?.media ?: ArrayList(),
                        skuItem?.price!!,
                        skuItem.buyLimit,
                        skuItem.name ?: "",
                        skuItem.slug ?: "",
                        CartProduct(
                            product?.id ?: 0,
                            product?.slug ?: "",
                            product?.name ?: "",
                            product?.brand,
                            product?.category,
                            product?.subcategory,
                            product?.isCustomizable ?: false
                        )
                    )

                    val notifyItem = NotifyItem(
                        cartSku,
                        Preferences.getInstance()?.area!!,
                        "",
                        shouldChangeAreaForView = false
                    )

                    val first =
                        AppUtils.pendingNotifications.firstOrNull { it.sku.id == productDetailView.skuSelected?.id }

                    when {
                        first != null -> AppUtils.pendingNotifications.remove(first)
                        else -> AppUtils.notifications.add(notifyItem)
                    }
                }

            })

        // Mirror of the subscribe observer. It refreshes status, clears willNotify, sends a REMOVE
        // event and, with notify-me arguments, removes the SKU from notifications or else adds it
        // to pendingNotifications.
        productViewModel.removeSkuResult.observe(this,
            Observer<Result<Any>> {
                productDetailView.skuSelected?.id?.let {
                    productViewModel.getStatus(
                        it
                    )
                }
                productDetailView.skuSelected?.willNotify = false

                AnalyticsTracker.trackNotifyMe(
                    productViewModel.productDetailLiveData.value?.id.toString(),
                    productViewModel.productDetailLiveData.value?.slug ?: "",
                    productDetailView.skuSelected?.id ?: "0",
                    productDetailView.skuSelected?.slug ?: "",
                    true,
                    (productDetailView.skuSelected?.price?.price ?: "0.0").toDouble(),
                    productDetailView.skuSelected?.price?.oldPrice,
                    Page.PRODUCT_DETAIL,
                    Page.PRODUCT,
                    productDetailView.skuSelected?.slug ?: "",
                    ActionType.REMOVE


                )
                if (productDetailFragmentArgs.withNotifyMe) {
                    val skuItem = productDetailView.skuSelected
                    val product = productViewModel.productDetailLiveData.value
                    val cartSku = CartSku(
                        skuItem?.id ?: "",
                        skuItem?.media ?: ArrayList(),
                        skuItem?.price!!,
                        skuItem.buyLimit,
                        skuItem.name ?: "",
                        skuItem.slug ?: "",
                        CartProduct(
                            product?.id ?: 0,
                            product?.slug ?: "",
                            product?.name ?: "",
                            product?.brand,
                            product?.category,
                            product?.subcategory,
                            product?.isCustomizable ?: false
                        )
                    )

                    val notifyItem = NotifyItem(
                        cartSku,
                        Preferences.getInstance()?.area!!,
                        "",
                        shouldChangeAreaForView = false
                    )

                    val first =
                        AppUtils.notifications.firstOrNull { it.sku.id == productDetailView.skuSelected?.id }

                    when {
                        first != null -> AppUtils.notifications.remove(first)
                        else -> AppUtils.pendingNotifications.add(notifyItem)
                    }

                }
            })

        // notifyState pairs the button mode (first) with a loading flag (second). Notify mode
        // starts or stops the notify button's spinner; otherwise the add-to-cart button's spinner
        // is toggled.
        productViewModel.notifyState.observe(this,
            Observer<Pair<Boolean, Boolean>> {

                val isInNotifyMode = it.first

                when (isInNotifyMode) {
                    true -> {


                        if (it.second)
                            productDetailView.detailButtonView?.txtNotifyMe?.startLoading(
                                productDetailView.detailButtonView?.btnH ?: 0
                            )
                        else
                            productDetailView.detailButtonView?.txtNotifyMe?.stopLoading(
                                productDetailView.detailButtonView?.btnH ?: 0
                            )
                    }
                    else -> {
                        if (it.second) {
                            productDetailView.detailButtonView?.addToCartBtn?.startLoading(
                                productDetailView.detailButtonView?.btnH ?: 0
                            )
                        } else {
                            productDetailView.detailButtonView?.addToCartBtn?.stopLoading(
                                productDetailView.detailButtonView?.btnH ?: 0
                            )
                        }
                    }
                }
            })

        // Status results finish any login-deferred subscription, stop a requested spinner and
        // choose the button for out-of-stock SKUs.
        productViewModel.statusNotifyMeLiveData.observe(this,
            Observer<StatusNotifyMe?> {
                // After returning from login with a token, a SKU that is not yet subscribed is
                // subscribed automatically; the pending flag is then cleared whatever the outcome.
                if (loginPending) {
                    if (!Preferences.getInstance()?.token.isNullOrEmpty() && it?.willNotify == false)
                        productDetailView.skuSelected?.id?.let { skuId ->
                            productViewModel.addSkuNotifyMe(
                                skuId.toInt()
                            )
                        }
                }

                loginPending = false

                if (notifyRequested)
                    productDetailView.detailButtonView?.txtNotifyMe?.stopLoading()
                notifyRequested = false
                // Only unavailable SKUs switch buttons. A subscribed SKU shows the informed state,
                // whose click unsubscribes; an unsubscribed one shows notify-me, whose click
                // subscribes. Available or null status leaves the buttons unchanged.
                if (it?.available == false) {
                    if (it.willNotify == true)
                        productDetailView.detailButtonView?.showInformedState { value ->
                            productDetailView.skuSelected?.id?.let { skuId ->
                                productViewModel.removeSkuNotifyMe(
                                    skuId.toInt(),
                                    preferences.area?.id ?: 0
                                )
                            }
                        }
                    else
                        productDetailView.detailButtonView?.showNotifyMe { value ->
                            productDetailView.skuSelected?.id?.let { skuId ->
                                productViewModel.addSkuNotifyMe(
                                    skuId.toInt()
                                )
                            }
                        }
                }


            })

    }


    override fun onPause() {
        super.onPause()

        // Removes the add-to-cart back handler while paused; onResume registers it again, so the
        // two calls stay paired.
        productDetailView.detailButtonView?.addToCartButtonView?.call?.remove()

    }

    /**
     * On each resume the cart view and badge are refreshed, because the cart may have changed on
     * other screens.
     */
    override fun onResume() {
        super.onResume()

        if (!firstResume) {
            isActive = false
            setRetryable(false)
        }

        productDetailView.refreshCart()
        updateCartBadge()
        productDetailView.detailButtonView?.addToCartButtonView?.registerBackHandler()
        // Returning from login with a token and a pending notify request triggers a status fetch,
        // which the status observer turns into a subscription.
        if (!Preferences.getInstance()?.token.isNullOrEmpty() && loginPending)
            productDetailView.skuSelected?.id?.let {
                productViewModel.getStatus(
                    it
                )
            }
    }

    /**
     * Shows the cart count of the selected SKU on the button, or 0 when no cart line matches.
     */
    private fun updateCartBadge() {
        val localCart =
            cartManager.getCart()?.cart?.firstOrNull { it.sku.id == productDetailView.skuSelected?.id }

        if (localCart != null) {
            productDetailView.detailButtonView?.len = localCart.count
        } else {
            productDetailView.detailButtonView?.len = 0
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so the subtotal updates on every cart change while the
        // view exists; the direct call below covers the current state.
        CartManager.updateLiveData.observe(viewLifecycleOwner, Observer<Boolean> {
            productDetailView.updateCartSubtotal()
        })
        productDetailView.updateCartSubtotal()
    }

    /**
     * True only when the whole id parses as an Int: "123" is true, while "abc" and "99999999999"
     * (beyond Int range) are false.
     */
    private fun isNumeric(id: String) = try {
        id.toInt()
        true
    } catch (e: Exception) {
        false
    }

    companion object {
        /**
         * Key under which the product data is stored in the previous back-stack entry's
         * savedStateHandle.
         */
        var getScreenName = "ProductDetail"

    }
}
