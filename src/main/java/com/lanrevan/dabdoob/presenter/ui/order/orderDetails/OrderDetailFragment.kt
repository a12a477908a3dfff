/*
 * Shows one order's details and lets the user pay again for an order whose payment is still
 * pending. The order is loaded by id on every resume, and an observer redraws the view from each
 * loaded order. If the screen came from checkout or a payment page, the same observer also shows
 * either a failed-payment panel or a success sheet and sends purchase analytics. The checkout
 * observer either goes straight to the success screen for cash or opens a web payment page. Two
 * flags, pendingFlow and repaymentPending, are shared between the callbacks and both observers;
 * the order observer clears them after each render.
 */
package com.lanrevan.dabdoob.presenter.ui.order.orderDetails

import android.Manifest
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.checkout.Parcel
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.entity.orderdetail.OrderDetail
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.EncryptedConfigProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.type.PaymentActionType
import com.lanrevan.dabdoob.network.model.body.RePaymentBody
import com.lanrevan.dabdoob.presenter.generalviews.referral.OrderSuccessBottomSheetDialogFragment
import com.lanrevan.dabdoob.presenter.ui.cart.AddToCartFragment
import app.callback.TwoArgAction
import app.common.AppUtils
import app.common.LoadingViewModel
import app.format.PriceFormatter
import db.LanguageManager.getCurrentLang
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.orderdetail.view.OrderDetailFragmentArgs
import app.orderdetail.view.OrderDetailFragmentDirections
import app.orderdetail.view.OrderDetailView
import app.payment.ui.PaymentFragmentDirections
import permission.helpers.requestFragmentPermissions
import request.PermissionBuilder
import permission.PermissionState
import permission.hasNotDenied
import app.tracking.AnalyticsTracker
import app.tracking.OrderTracker

/**
 * Gets its loading view model, login requirement and retry hooks through the BaseFragment
 * overrides and setters.
 */
class OrderDetailFragment : BaseFragment() {

    // View Model
    private val viewModel: OrderDetailViewModel by viewModel()

    // NavArgs
    val navArgs: OrderDetailFragmentArgs by navArgs()

    // Preferences
    val preferences: Preferences by inject()

    // Cart Manager
    val cartManager: CartManager by inject()

    // Encrypted Config Provider (Adjust tokens)
    private val configProvider: EncryptedConfigProvider by inject()

    // Fields
    private lateinit var orderDetailsView: OrderDetailView
    /**
     * Set true when a payment method is picked for repayment. It is cleared on retry, by the
     * message callback, on a cash checkout and after each order render. While it is true, a
     * successful render reports COMPLETE_PENDING_PURCHASE instead of SUBMIT.
     */
    var repaymentPending = false
    /**
     * Starts from the isCheckout argument, can be replaced by the AddToCartFragment result and is
     * set true before the web payment page opens. Only the first order render after that shows a
     * payment outcome.
     */
    var pendingFlow: Boolean = false
    /**
     * Comes from the navigation argument and is replaced by the method the user picks; its id and
     * slug go into the submit-order events.
     */
    var paymentMethod: PaymentMethod? = null
    private lateinit var orderSuccessBottomSheetDialogFragment: OrderSuccessBottomSheetDialogFragment
    /**
     * Only ever set to true here, so each fragment instance shows the success sheet at most once.
     */
    private var bottomSheetShown = false

    override fun createViewModel(): LoadingViewModel = viewModel

    override fun createContentView(): View {
        // The arguments are copied before the view is built so the first order render can act on
        // them.
        pendingFlow = navArgs.isCheckout
        paymentMethod = navArgs.paymentMethod
        setLoginRequired(false)
        // build the order details view
        orderDetailsView = OrderDetailView(this,
        onClick = {
            setLoadingVisible(true)
            setRetryable(false)
            viewModel.loadOrderDetail(navArgs.id.toString())
        }, onSelectPayment = {
            setRetryable(false)
            setLoadingVisible(true)
            paymentMethod = it
            repaymentPending = true
            navArgs.id?.let { id ->
                viewModel.repay(id.toInt(), RePaymentBody(it.id))
            }
        })
        // Clearing the flag makes a retried load render as a plain view instead of as a finished
        // repayment.
        setRetryAction {
            repaymentPending = false
            viewModel.loadOrderDetail(navArgs.id.toString())
        }

        // A message that arrives while a repayment is pending clears the flag so another method
        // can be chosen. Otherwise, event code 404 leaves this screen.
        messageCallback = TwoArgAction { event, eventCode ->
            if (repaymentPending) {
                viewModel.orderDetail.value?.parcels?.let { countParcelItems(it) }
                repaymentPending = false
            } else {
                if (eventCode == 404) {
                    findNavController().popBackStack()
                }
            }
        }
        // The observers are attached before any load starts, so the first result from onResume or
        // getArea is received.
        observeViewModel()
        // Observe the result passed back through the current back stack entry
        findNavController().currentBackStackEntry?.let { navBackStackEntry ->
            // Retrieve the result from the navigation backstack using the predefined RESULT_KEY
            navBackStackEntry.savedStateHandle.getLiveData<Boolean>(AddToCartFragment.RESULT_KEY)?.observe(navBackStackEntry) { result ->
                pendingFlow = result
            }
        }

        //load order details
        navArgs.areaId?.let {
            viewModel.getArea(it)
        }
        // The order is also loaded by id in onResume. The area is only set here when an area id
        // was passed.
        return orderDetailsView
    }

    /**
     * Both observers are bound to the fragment's lifecycle and drive all the UI changes that
     * follow a load or a repayment.
     */
    private fun observeViewModel() {
        // Observe data changes from the ViewModel
        viewModel.orderDetail.observe(this) { orderDetail ->
            // Handle the data
            orderDetailsView.setup(orderDetail)
            logOrderDetailView(orderDetail)
            // A pending payment in the flow means the payment failed. The amount is placed on the
            // currency's side that suits the reading direction: with a formatted value F and
            // currency C, RTL gives "F C" and LTR gives "C F".
            if (pendingFlow && orderDetail.pendingPayment != null) {
                val payText = orderDetail.pay.toString()
                val currencyFormatter = if (getCurrentLang().rtl) {
                    PriceFormatter.formatPriceValue(payText) + " " + preferences.country?.currency
                } else {
                    preferences.country?.currency + " " + PriceFormatter.formatPriceValue(payText)
                }
                // Each missing field falls back to the empty string so the panel can always be
                // filled.
                orderDetailsView.showFailedPayment(orderDetail.status?.text ?: StringProvider.emptyString,  orderDetail.transaction?.trackId ?: StringProvider.emptyString  ,orderDetail.transaction?.paymentId ?: StringProvider.emptyString  , AppUtils.formatUtcDateTime(orderDetail.date) ?: StringProvider.emptyString, currencyFormatter)
                // add the event
                AnalyticsTracker.trackPurchase(parcels = orderDetail.parcels, orderId = navArgs.id.toString(), isSuccessful = false)
            } else if (pendingFlow && orderDetail.paymentSuccess) {
                // show the dialog
                showSuccessSheet()
                // A finished repayment is reported on the order details page only when the order
                // has an address id. A first-time success is reported as SUBMIT from the
                // submit-order page.
                if(repaymentPending){
                    viewModel.orderDetail.value?.address?.id?.toInt()?.let { _ ->
                        sendPurchaseEvents(
                            true,
                            viewModel.orderDetail.value?.code.toString(),
                            Page.ORDER_DETAILS,
                            ActionType.COMPLETE_PENDING_PURCHASE,
                        )
                    }
                }else{
                    sendPurchaseEvents(
                        true,
                        viewModel.orderDetail.value?.code.toString(),
                        Page.SUBMIT_ORDER,
                        ActionType.SUBMIT
                    )
                }

                // This runs for both the repayment and the first-time branch whenever the flow
                // reports a successful payment.
                AnalyticsTracker.trackPurchase(parcels = orderDetail.parcels, orderId = navArgs.id.toString(), isSuccessful = true)
            }
            // The title is the order-id label plus the order code, for example label "Order" and
            // code 123 give "Order 123".
            orderDetailsView.toolBar.backToolbar.setTitle(
                StringProvider.orderId + " " + orderDetail.code)
            // Clearing the flags here means a later reload, such as the next onResume, only
            // redraws and does not repeat the outcome UI or its events.
            pendingFlow = false
            repaymentPending = false
        }
        // A cash action needs no gateway, so the order is treated as paid right away. Any other
        // action opens its URL in a web page.
        viewModel.checkout.observe(this){ checkout ->
            if(checkout.action?.type.equals(PaymentActionType.CASH.getValue())){
                checkout.order?.let {
                    findNavController().navigate(
                        PaymentFragmentDirections.actionToSuccess(
                            it.id,
                            it.date.toString(),
                            it.paymentMethod.toString(),
                            it.code,
                        ))
                }
                // The repayment is finished at this point, so the order is reloaded without the
                // pending marker.
                repaymentPending = false
                navArgs.id?.let {
                    viewModel.loadOrderDetail(it)
                }

                // The checkout order's code is the id reported here, not the value stored in
                // orderDetail.
                sendPurchaseEvents(
                    true,
                    checkout.order?.code,
                    Page.ORDER_DETAILS,
                    ActionType.COMPLETE_PENDING_PURCHASE,
                )

                //add event
                AnalyticsTracker.trackPurchase(parcels = viewModel.orderDetail.value?.parcels, orderId = navArgs.id.toString(), isSuccessful = true)
            }else{
                findNavController().navigate(OrderDetailFragmentDirections.actionOrderDetailToWebPage(checkout.action?.url,"", null))
                // This runs after navigate, so when the user comes back, the reload in onResume
                // shows the outcome of the web payment.
                pendingFlow = true
            }
        }
    }

    /**
     * Reloading on every resume picks up changes made elsewhere, including the payment status
     * after the web page.
     */
    override fun onResume() {
        super.onResume()
        setLoadingVisible(false)
        setRetryable(true)
        viewModel.loadOrderDetail(navArgs.id.toString())
    }

    /**
     * Only opens from the active-order banner or from My Orders are tracked; other entry points
     * send no view event.
     */
    private fun logOrderDetailView(orderDetail: OrderDetail) {
        val page = when {
            navArgs.hasOpenedFromActiveOrder -> Page.ACTIVE_ORDER_BANNER
            navArgs.hasOpenedFromMyOrders -> Page.MY_ORDERS
            else -> null
        }
        page?.let { OrderTracker.trackOrderDetailViewed(orderDetail, it) }
    }

    /**
     * Builds one set of order metrics from the current order detail and sends it to the
     * first-submit tracker, Adjust and the submit tracker, in that order. It returns with no
     * events when the parcels or the address id are missing.
     */
    private fun sendPurchaseEvents(
        isSuccess: Boolean,
        orderId: String?,
        page: Page,
        actionType: ActionType,
        ) {
        val parcels = viewModel.orderDetail.value?.parcels ?: return
        val (itemsPrice, itemsCount) = countParcelItems(parcels)
        val addressId = viewModel.orderDetail.value?.address?.id?.toInt() ?: return
        val coordinatesStr = viewModel.orderDetail.value?.address?.coordinates
        // Coordinates are only used when both latitude and longitude are present
        val coordinate = coordinatesStr?.split(",")?.takeIf { it.size > 1 }
        // For example, "29.3,47.9" gives lat "29.3" and long "47.9", while "29.3" alone gives null
        // for both.
        val lat = coordinate?.get(0)
        val long = coordinate?.get(1)
        // Each amount stays "0.0" when no price detail carries its key.
        var total: String = "0.0"
        var subtotal: String = "0.0"
        var coupon: String = "0.0"
        var wallet: String = "0.0"
        var discount: String = "0.0"
        var revenue: String = "0.0"
        var deliveryPrice: String = "0.0"
        var taxAmount: String = "0.0"

        // Each price detail is matched by name against the event keys; if a name appears twice,
        // the later value wins.
        viewModel.orderDetail.value?.priceDetails?.forEach {
            if(it.e.n == EventKeyType.TOTAL_AMOUNT.value){ total = it.e.v }
            if(it.e.n == EventKeyType.DELIVERY_AMOUNT.value){ deliveryPrice = it.e.v }
            if(it.e.n == EventKeyType.TAX_AMOUNT.value){ taxAmount = it.e.v }
            if(it.e.n == EventKeyType.COUPON_AMOUNT.value){ coupon = it.e.v }
            if(it.e.n == EventKeyType.SUBTOTAL_AMOUNT.value){ subtotal = it.e.v }
            if(it.e.n == EventKeyType.WALLET_AMOUNT.value){ wallet = it.e.v }
            if(it.e.n == EventKeyType.DISCOUNT_AMOUNT.value){ discount = it.e.v }
            if(it.e.n == EventKeyType.REVENUE_AMOUNT.value){ revenue = it.e.v }
        }
        val order = viewModel.orderDetail.value
        // The free-shipping threshold is read here for the first event and read again for
        // trackSubmitOrder.
        val amount = cartManager.getFreeShippingThreshold()
        OrderTracker.trackFirstSubmitOrder(
            freeShippingThreshold = amount,
            parcels = order?.parcels,
            isSuccessful = isSuccess,
            orderId = orderId,
            addressId = addressId,
            latitude = lat,
            longitude = long,
            paymentMethod = paymentMethod?.id,
            paymentMethodSlug = paymentMethod?.slug,
            totalItems = itemsPrice,
            totalProducts = itemsCount,
            totalAmount = total,
            subtotalAmount = subtotal,
            copuonAmount = coupon,
            walletAmont = wallet,
            descountAmount = discount,
            delivery = deliveryPrice,
            tax = taxAmount,
            addressByPhone = order?.address?.byPhone ?: false,
            action = actionType,
            page = page,
        )

        // Send event to adjust
        configProvider.getAdjustOrderCompletedToken()?.let {
            // The Adjust event is sent only when a completed-order token is configured. The order
            // id goes both into the order-id field and into a partner parameter.
            val adjustEvent = AdjustEvent(it)
            adjustEvent.setOrderId(orderId)
            adjustEvent.addPartnerParameter(EventKeyType.ORDER_ID.value, orderId)
            Adjust.trackEvent(adjustEvent)
        }

        OrderTracker.trackSubmitOrder(
            freeShippingThreshold = cartManager.getFreeShippingThreshold(),
            parcels = order?.parcels,
            isSuccessful = isSuccess,
            orderId = orderId,
            addressId = addressId,
            latitude = lat,
            longitude = long,
            paymentMethod = paymentMethod?.id,
            paymentMethodSlug = paymentMethod?.slug,
            totalItems = itemsPrice,
            totalProducts = itemsCount,
            totalAmount = total,
            subtotalAmount = subtotal,
            copuonAmount = coupon,
            walletAmont = wallet,
            descountAmount = discount,
            delivery = deliveryPrice,
            tax = taxAmount,
            addressByPhone = order?.address?.byPhone ?: false,
            action = actionType,
            page = page,
        )
    }

    /**
     * The first value is the sum of the item counts and the second is the number of item entries.
     * For example, parcels with counts [2, 3] and [1] give (6, 3), which the caller sends as
     * totalItems and totalProducts.
     */
    fun countParcelItems(parcels: List<Parcel>): Pair<Int , Int> {
        var itemsPrice = 0
        var itemsCount = 0
        parcels.forEach { parcel ->
            parcel.items.forEach { item ->
                itemsPrice += item.count
            }
            itemsCount += parcel.items.size
        }
        return Pair(itemsPrice, itemsCount)
    }

    /**
     * The callbacks are attached only after the sheet's view exists. Close dismisses the sheet,
     * cart asks for storage access and then dismisses, and download pops the sheet's navigation
     * back stack and then dismisses. They dismiss the stored field, which is assigned only when a
     * sheet is shown.
     */
    private fun showSuccessSheet() {
        val bottomSheetDialogFragment = OrderSuccessBottomSheetDialogFragment()
        bottomSheetDialogFragment.viewCreatedCallback = {
            bottomSheetDialogFragment.closeCallback = {
                orderSuccessBottomSheetDialogFragment.dismiss()
            }
            bottomSheetDialogFragment.cartCallback = {
                askPermissions()
                orderSuccessBottomSheetDialogFragment.dismiss()
            }
            bottomSheetDialogFragment.downloadCallback = {
                bottomSheetDialogFragment.findNavController().popBackStack()
                orderSuccessBottomSheetDialogFragment.dismiss()
            }
        }
        if (!bottomSheetShown) {
            orderSuccessBottomSheetDialogFragment = bottomSheetDialogFragment
            bottomSheetDialogFragment.show(childFragmentManager, null)
        }
        bottomSheetShown = true
    }

    /**
     * Builds a request for both storage permissions, attaches a one-shot listener and starts it.
     * The result arrives later in PermissionCallback.
     */
    fun askPermissions() {
        // Storage permissions are needed to save the captured sheet image
        val request =
            requestFragmentPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).build()

        request.addListener(PermissionCallback(request, this))

        request.request()
    }

    /**
     * If no permission was denied, the success sheet's root view is captured as a bitmap and saved
     * to the gallery, and any error message is shown as a snackbar. The listener removes itself
     * after the first result, whatever the outcome.
     */
    private class PermissionCallback(
        private val request: PermissionBuilder,
        private val fragment: OrderDetailFragment,
    ) : PermissionBuilder.Listener {
        override fun onResult(result: List<PermissionState>) {
            if (result.hasNotDenied()) {
                fragment.orderDetailsView.captureView(fragment.orderSuccessBottomSheetDialogFragment.rootView)?.let { bitmap ->
                    fragment.orderDetailsView.saveToGallery(bitmap) { message ->
                        fragment.showErrorSnackbar(message)
                    }
                }
            }
            request.removeListener(this)
        }
    }

    companion object{
        private var TAG = "ORDER_DETAIL"
    }
}
