/*
 * Runs the checkout payment screen. The address comes from the navigation arguments, and
 * PaymentView's callbacks update the coupon, payment method and wallet choices, each change
 * calling recalculate, which sends a CalculateBody built from the stored cart to the view model.
 * The calculation observer redraws the view from the mapped response, copies the chosen method and
 * coupon back into fields, and reports a checkout event on its first result. Submitting sends the
 * same fields to submitCheckout, whose observer reports the order, navigates by outcome and
 * empties the stored cart. recalculate needs address and paymentView, so it must run only after
 * createContentView has set them.
 */
package com.lanrevan.dabdoob.presenter.ui.payment

import com.lanrevan.dabdoob.core.preferences.Preferences
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.analytics.AnalyticsManager
import app.callback.SingleArgAction
import app.callback.TwoArgAction
import app.common.LoadingViewModel
import app.orderdetail.view.OrderDetailFragmentDirections
import payment.PaymentFragmentArgs
import app.payment.ui.PaymentFragmentDirections
import app.tracking.AnalyticsTracker
import app.tracking.EcommerceTracker
import app.tracking.EventTracker
import app.tracking.OrderTracker
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.BasketCart
import com.lanrevan.dabdoob.core.entity.Cart
import com.lanrevan.dabdoob.core.entity.Checkout
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.entity.checkout.CalculateCheckout
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.provider.EncryptedConfigProvider
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.CalculateBody
import com.lanrevan.dabdoob.network.model.response.CalculateResponse
import kotlin.Pair
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PaymentFragment : BaseFragment() {
    private val viewModel: PaymentViewModel by viewModel()

    /**
     * Starts at 0 and is then overwritten by every calculation result with the selected method's
     * id, or null when none is selected. After a successful checkout with nothing to pay it
     * becomes -1.
     */
    var paymentMethodId: Int? = 0
    private lateinit var paymentView: PaymentView
    var sliderValue: Float = 0f
    var useWallet: Boolean = false
    var couponCode: String? = null
    private var paymentSlug: String? = null
    lateinit var address: AddressFields

    private var calculating = false

    /**
     * Ensures observeViewModel registers its observers only once, however often recalculate runs.
     */
    private var observing = false

    /**
     * Limits the EcommerceTracker checkout event to the first calculation result this fragment
     * handles.
     */
    var cartSynced = false

    val cartManager by inject<CartManager>()

    private val navArgs by navArgs<PaymentFragmentArgs>()

    private val configProvider: EncryptedConfigProvider by inject()

    /**
     * Does nothing unless the address has an id and the stored cart has check-cart items. It
     * observes once per fragment instance, and the result arrives through the observers.
     */
    fun recalculate() {
        if (!observing) {
            observing = true
            observeViewModel()
        }
        // The outer it is ignored, and address.id is read again with !!, so a null id skips the
        // whole request.
        address.id?.let {
            cartManager.getCart()?.getCheckCartBody()?.items?.let {
                CalculateBody(
                    address_id = address.id!!.toInt(),
                    coupon_code = couponCode,
                    cart = it,
                    payment_method = paymentMethodId,
                    use_wallet = useWallet
                )
            }?.let {
                viewModel.calculate(it)
            }
        }
        // This flag, which the submit callback sets, is cleared even when no request was sent.
        calculating = false

    }

    /**
     * Both observers use the fragment as lifecycle owner, so they stop delivering when it is
     * destroyed.
     */
    private fun observeViewModel() {
        viewModel.calculateResult.observe(
            this,
            FunctionObserver<Result<CalculateResponse>> {
                // If the result has no data, data is null. Most updates are skipped, but the
                // summary is set with null and couponCode is cleared below.
                val data: CalculateCheckout? =
                    it.data?.map()
                // Coupon inputs are hidden only when disableCoupons is true. False or null leaves
                // their visibility as it was and never shows them again.
                data?.disableCoupons?.let { if (it) {
                    paymentView.relativeCouponLayout.visibility = View.GONE
                    paymentView.couponCodeView.visibility = View.GONE
                } }
                val couponStatus = data?.couponStatus
                if (couponStatus != null) {
                    paymentView.couponStatusView.visibility = View.VISIBLE
                    paymentView.couponStatusView.set(couponStatus)
                } else {
                    paymentView.couponStatusView.visibility = View.GONE
                }

                // The server's address replaces the one parsed from the navigation arguments.
                // Later requests and the byPhone check below therefore use it.
                data?.address?.let { address = it }
                if (address.byPhone == true) {
                    paymentView.deliveryAddressListView.visibility = View.GONE
                    paymentView.addressWithMobileError.visibility = View.VISIBLE
                } else {
                    paymentView.deliveryAddressListView.setup(address)
                }
                data?.parcels?.let { paymentView.orderSummeryView.set(it) }
                paymentView.paymentSummeryView.set(data?.calculate)
                paymentView.couponCodeView.setAsValid(data?.couponCode)
                // The coupon is replaced by whatever the server echoed back. A code the server
                // drops is not sent on the next recalculate.
                couponCode = data?.couponCode
                data?.paymentMethods?.let { paymentView.paymentMethodView.setup(it) }
                data?.let { paymentView.walletPaymentView.bind(
                    it.wallet,
                    it.toPay.toDouble(),
                ) }
                // If no method is flagged selected, the id and slug become null, and the next
                // request carries no payment method.
                val method = data?.paymentMethods?.find { it.selected }
                paymentMethodId = method?.id
                paymentSlug = method?.slug
                // The listener is set again on every result. Toggling the wallet triggers
                // recalculate, which brings another result.
                paymentView.walletPaymentView.setOnCheckChangeListener { isChecked ->
                    useWallet = isChecked
                    recalculate()
                }

                // The method list's enabled state is tied to useWallet only when the amount to pay
                // is exactly 0.0. Otherwise it is left untouched.
                if(data?.toPay?.toDouble() == 0.0) {
                    paymentView.paymentMethodView.setEnabledView(useWallet)
                }
                // A result has arrived, so retrying is turned off and the retry action set in
                // createContentView is dropped.
                setRetryable(false)

                setRetryAction(null)

                // The lambda names its value amount, so it here is still the Result. it.data is
                // non-null inside this block and is mapped again to read the wallet.
                data?.giftCardAmount?.let { amount ->
                    EventTracker.trackBalance(
                        amount.toDouble(),
                        it.data.map().wallet,
                        Page.SUBMIT_ORDER,
                        ActionType.REDEEM
                    )
                }

                if (!it.meta.msg.isNullOrBlank()) {
                    // msgType 1 shows a normal snackbar, and every other type shows the error
                    // snackbar.
                    if (it.meta.msgType == 1)
                        showSnackbar(it.meta.msg)
                    else
                        showErrorSnackbar(it.meta.msg)
                }

                if (!cartSynced) {
                    cartSynced = true
                    // The checkout event is skipped when the stored cart or its item list is null,
                    // though cartSynced is already set.
                    cartManager.getCart()?.cart?.let { it1 ->
                        val localCartList = ArrayList<LocalCart>()
                        localCartList.addAll(
                            it1
                        )
                        // Amounts stay "0.0" when the calculation has no matching line.
                        var grandTotal = "0.0"
                        var revenue = "0.0"
                        var couponEffect = "0.0"
                        var tax = "0.0"
                        var deliveryAmount = "0.0"
                        var subTotalAmount = "0.0"
                        var walletAmount = "0.0"

                        // Each calculate line is a key in e.n and a value in e.v, and a later line
                        // with the same key overwrites an earlier one. DISCOUNT_AMOUNT lands in
                        // revenue.
                        data?.calculate?.forEach { calculate ->
                            if (calculate.e.n == EventKeyType.TOTAL_AMOUNT.value)
                                grandTotal = calculate.e.v

                            if (calculate.e.n == EventKeyType.DELIVERY_AMOUNT.value)
                                deliveryAmount = calculate.e.v

                            if (calculate.e.n == EventKeyType.TAX_AMOUNT.value)
                                tax = calculate.e.v

                            if (calculate.e.n == EventKeyType.COUPON_AMOUNT.value)
                                couponEffect = calculate.e.v

                            if (calculate.e.n == EventKeyType.SUBTOTAL_AMOUNT.value)
                                subTotalAmount = calculate.e.v

                            if (calculate.e.n == EventKeyType.WALLET_AMOUNT.value)
                                walletAmount = calculate.e.v

                            if (calculate.e.n == EventKeyType.DISCOUNT_AMOUNT.value)
                                revenue = calculate.e.v
                        }

                        EcommerceTracker.trackCheckout(
                            Cart(
                                cart = localCartList,
                                problems = arrayListOf(),
                                relatedSku = null
                            ),
                            grandTotal,
                            subTotalAmount,
                            cartManager.getFreeShippingThreshold(),
                            couponEffect,
                            walletAmount,
                            revenue,
                            deliveryAmount,
                            tax,
                            data?.address?.byPhone ?: false
                        )
                    }
                }
            })
        viewModel.checkoutResult.observe(
            this,
            FunctionObserver<Checkout?> { checkout ->
                val it = checkout ?: return@FunctionObserver
                // The items are read here because the cart is emptied at the end of this observer.
                val localCartList = cartManager.getCart()?.cart

                if (it.action?.type == "success") {
                    // The method is read again from the last calculation. When the amount to pay
                    // is 0.0, the id is reported as -1 and the slug as empty.
                    paymentMethodId = viewModel.calculateResult.value?.data?.map()?.paymentMethods?.find { it.selected }?.id
                    if(viewModel.calculateResult.value?.data?.map()?.toPay?.toDouble() == 0.0) {
                        paymentMethodId = -1
                        paymentSlug = ""
                    }
                    // trackOrder runs before the cart is cleared because it reads the stored cart.
                    trackOrder(true, it.order?.code)

                    it.order?.id?.let {
                        AnalyticsTracker.trackPurchase(localCartList, null, it, true)
                    }

                    // Missing order fields are passed as the string "null", because toString on a
                    // null value gives that.
                    findNavController().navigate(
                        PaymentFragmentDirections.actionToSuccess(
                            it.order?.id.toString(),
                            it.order?.date.toString(),
                            it.order?.paymentMethod.toString(),
                            it.order?.code.toString()
                        )
                    )
                } else {
                    // For any other action type, order detail is pushed first and the action URL
                    // page is opened on top of it, so going back returns to the order.
                    val directions = PaymentFragmentDirections.actionToOrderDetail(
                        id = it.order?.id,
                        isCheckout = true,
                        paymentMethod = viewModel.calculateResult.value?.data?.map()?.paymentMethods?.find { it.selected }
                    )
                    findNavController().navigate(directions)
                    findNavController().navigate(
                        OrderDetailFragmentDirections.actionOrderDetailToWebPage(
                            it.action?.url, "", ""
                        )
                    )

                }
                // The stored cart is emptied after both success and non-success actions.
                cartManager.updateCart(BasketCart(cart = ArrayList()))
            })
    }

    override fun createContentView(): View {
        // Loading and retry are shown until the first calculation result clears retry.
        setLoadingVisible(true)
        setRetryable(true)

        // navArgs.address holds the address as JSON, and it must be parsed before PaymentView is
        // built and before recalculate reads address.
        address = Gson().fromJson<AddressFields>(navArgs.address, AddressFields::class.java)

        paymentView = PaymentView(
            requireContext(),
            address,
            object : SingleArgAction<String> {
                override fun accept(x: String) {
                    couponCode = x
                    recalculate()
                }
            },
            object : SingleArgAction<PaymentMethod> {
                override fun accept(x: PaymentMethod) {
                    paymentMethodId = x.id
                    paymentSlug = x.slug
                    recalculate()
                }
            },
            { sliderValue = it },
            object : SingleArgAction<String> {
                // The submit callback ignores x and builds the body from the current address,
                // coupon, method and wallet fields. Its result reaches the checkout observer.
                override fun accept(x: String) {
                    calculating = true
                    address.id?.toInt()?.let { it1 ->
                        cartManager.getCart()?.getCheckCartBody()?.items?.let {
                            CalculateBody(
                                it1,
                                it,
                                couponCode,
                                paymentMethodId,
                                useWallet
                            )
                        }?.let {
                            viewModel.submitCheckout(
                                it
                            )
                        }
                    }
                }
            }
        )
        // The error handler is installed before the first request goes out.
        registerErrorHandler()
        // Retry reruns the calculation until a result arrives and clears it.
        setRetryAction {
            recalculate()
        }
        // The first call also registers the observers.
        recalculate()
        setupKeyboardListener()
        // The user is identified with an empty string when no active phone is stored.
        AnalyticsManager.identifyCurrentUser(Preferences.getInstance()?.activePhone.orEmpty())
        return paymentView
    }

    override fun createViewModel(): LoadingViewModel? {
        return viewModel
    }

    /**
     * Nothing is tracked when the stored cart is null or the last calculation has no address id.
     * Both submit events and the Adjust event are sent together otherwise.
     */
    fun trackOrder(isSuccess: Boolean, orderId: String?){
        val cartTotals = cartManager.getCart()?.cart?.let { getCartTotals(
            it
        ) }
        val localCartList = ArrayList<LocalCart>()
        cartManager.getCart()?.cart
            ?.let { it1 ->
                localCartList.addAll(
                    it1
                )
            }
        cartTotals?.let {
            // The bare return leaves trackOrder entirely, not just the let block.
            val addressID = viewModel.calculateResult.value?.data?.map()?.address?.id?.toInt() ?: return
            var grandTotal = "0.0"
            var revenue = "0.0"
            // REVENUE_AMOUNT is kept apart from DISCOUNT_AMOUNT, which is stored in revenue. Only
            // trackSubmitOrder receives revenueAmount.
            var revenueAmount = "0.0"
            var couponEffect = "0.0"
            var tax = "0.0"
            var deliveryAmount = "0.0"
            var subTotalAmount = "0.0"
            var walletAmount = "0.0"

            // coordinates are only used when both latitude and longitude are present
            val coordinateParts = viewModel.calculateResult.value?.data?.map()?.address?.coordinates?.split(",")?.takeIf { it.size > 1 }
            // For coordinates "12.5,40.1", latitude is "12.5" and longitude is "40.1". For "12.5"
            // alone, both are null.
            val latitudeStr = coordinateParts?.get(0)
            val longitudeStr = coordinateParts?.get(1)

            viewModel.calculateResult.value?.data?.map()?.calculate?.forEach { calculate ->
                if (calculate.e.n == EventKeyType.TOTAL_AMOUNT.value)
                    grandTotal = calculate.e.v

                if (calculate.e.n == EventKeyType.DELIVERY_AMOUNT.value)
                    deliveryAmount = calculate.e.v

                if (calculate.e.n == EventKeyType.TAX_AMOUNT.value)
                    tax = calculate.e.v

                if (calculate.e.n == EventKeyType.COUPON_AMOUNT.value)
                    couponEffect = calculate.e.v

                if (calculate.e.n == EventKeyType.SUBTOTAL_AMOUNT.value)
                    subTotalAmount = calculate.e.v

                if (calculate.e.n == EventKeyType.WALLET_AMOUNT.value)
                    walletAmount = calculate.e.v

                if (calculate.e.n == EventKeyType.DISCOUNT_AMOUNT.value)
                    revenue = calculate.e.v

                if (calculate.e.n == EventKeyType.REVENUE_AMOUNT.value)
                    revenueAmount = calculate.e.v
            }

            OrderTracker.trackSubmitOrder(
                cart = Cart(cart = localCartList, problems = arrayListOf(), relatedSku = null),
                freeShippingThreshold = cartManager.getFreeShippingThreshold(),
                isSuccessful = isSuccess,
                orderId =  orderId,
                addressId = addressID,
                latitude = latitudeStr,
                longitude = longitudeStr,
                paymentMethod = paymentMethodId,
                paymentMethodSlug = paymentSlug,
                totalItems = cartTotals.first,
                totalProducts = cartTotals.second,
                totalAmount = grandTotal,
                subtotalAmount = subTotalAmount,
                copuonAmount = couponEffect,
                walletAmont =  walletAmount,
                descountAmount = revenue,
                revenue = revenueAmount,
                delivery =  deliveryAmount,
                tax = tax,
                addressByPhone = viewModel.calculateResult.value?.data?.address?.byPhone ?: false,
                action = ActionType.SUBMIT,
                page = Page.SUBMIT_ORDER
            )
            // The Adjust event is sent only when a token is configured, carrying the order id both
            // as the order id and as a partner parameter.
            configProvider.getAdjustOrderCompletedToken()?.let {
                val adjustEvent = AdjustEvent(it)
                adjustEvent.setOrderId(orderId)
                adjustEvent.addPartnerParameter(EventKeyType.ORDER_ID.value, orderId)
                Adjust.trackEvent(adjustEvent)
            }
            // This event is sent on every call, with the same values as the submit event except
            // revenue.
            OrderTracker.trackFirstSubmitOrder(
                cart = Cart(
                    cart = localCartList,
                    problems = arrayListOf(),
                    relatedSku = null
                ),
                freeShippingThreshold = cartManager.getFreeShippingThreshold(),
                isSuccessful = isSuccess,
                orderId =  orderId,
                addressId = addressID,
                latitude = latitudeStr,
                longitude = longitudeStr,
                paymentMethod = paymentMethodId,
                paymentMethodSlug = paymentSlug,
                totalItems = cartTotals.first,
                totalProducts = cartTotals.second,
                totalAmount = grandTotal,
                subtotalAmount = subTotalAmount,
                copuonAmount = couponEffect,
                walletAmont =  walletAmount,
                descountAmount = revenue,
                delivery =  deliveryAmount,
                tax = tax,
                addressByPhone = viewModel.calculateResult.value?.data?.address?.byPhone ?: false,
                action = ActionType.SUBMIT,
                page = Page.SUBMIT_ORDER
            )

        }
    }
    /**
     * The first value sums item counts and the second counts cart lines. For two lines with counts
     * 3 and 1, the result is (4, 2), and an empty cart gives (0, 0).
     */
    fun getCartTotals(cart: ArrayList<LocalCart>): Pair<Int, Int> {
        val totalItems = cart.sumOf { item: LocalCart -> item.count }
        val totalQuantities = cart.size
        return Pair(totalItems, totalQuantities)
    }

    fun setupKeyboardListener() {
        registerKeyboardListener { isOpen ->
            if (isOpen) {
                // The scroll is skipped when the calling thread has no Looper.
                Looper.myLooper()?.let { looper ->
                    // wait for the keyboard to finish opening before scrolling to the coupon field
                    Handler(looper).postDelayed({
                        paymentView.scrollView.smoothScrollTo(0, paymentView.couponCodeView.y.toInt())
                    }, 500L)
                }
            }
        }
    }

    private fun registerErrorHandler() {
        messageCallback = TwoArgAction { message: String, status: Int ->
            if (status == 400 || status == 406 || status == 452) {
                // Statuses 400 and 452 leave this screen, 406 goes to home, and any other status
                // is ignored; the message is not shown here.
                if (status == 400 || status == 452) findNavController().navigateUp()
            }

            if (status == 406) {
                findNavController().navigate(
                    PaymentFragmentDirections.actionToHome()
                )
            }
        }
    }
}
