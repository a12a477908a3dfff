/*
 * Builds the checkout screen as a vertically scrolling column, placed under a back toolbar and
 * above the bottom button bar that BottomBarLayout provides. The override createContentView
 * creates every child view and stacks it in contentLayout in display order: addresses, a hidden
 * address warning, order items, the coupon title and entry, a hidden coupon message, the price
 * breakdown, the wallet option and the payment methods. It then returns the scroll view. User
 * input leaves only through the constructor callbacks: coupon text goes to setCouponAct, the
 * chosen method to setPaymentTypeAct, focus offsets to focusCallBack, and the bottom button to
 * paymentAct. A scanned coupon comes back from the barcode screen through the back stack's saved
 * state.
 */
package com.lanrevan.dabdoob.presenter.ui.payment

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import app.ui.bottombar.BottomBarLayout
import app.callback.SingleArgAction
import app.checkout.ui.AddressListView
import app.checkout.ui.AddressWarningView
import app.checkout.ui.OrderItemsView
import app.checkout.ui.PaymentMethodView
import app.checkout.ui.PriceBreakdownView
import app.checkout.ui.WalletPaymentView
import app.checkout.items.CouponMessageView
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.payment.views.CouponCodeView
import com.lanrevan.dabdoob.presenter.ui.qrcode.BarcodeFragment
import app.navigation.NavigationHelper
import app.payment.ui.PaymentFragmentDirections
import app.widget.TitleTextView

/**
 * The class has no (Context, AttributeSet) constructor, so it cannot be inflated from XML and must
 * be created in code with these callbacks.
 */
@SuppressLint("ViewConstructor")
class PaymentView(
    context: Context,
    val addressItem: AddressFields,
    val setCouponAct: SingleArgAction<String>,
    val setPaymentTypeAct: SingleArgAction<PaymentMethod>,
    val focusCallBack: (Float) -> Unit,
    paymentAct: SingleArgAction<String>
) : BottomBarLayout(context) {
    /**
     * All of these are set in createContentView, so reading any of them before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scrollView: NestedScrollView
    lateinit var deliveryAddressListView: AddressListView
    lateinit var addressWithMobileError: AddressWarningView
    lateinit var orderSummeryView: OrderItemsView
    private lateinit var contentLayout: LinearLayout
    private lateinit var txtTitleCoupon: TitleTextView
    lateinit var relativeCouponLayout: RelativeLayout
    lateinit var couponCodeView: CouponCodeView
    private lateinit var txtTitlePayment: TitleTextView
    lateinit var paymentSummeryView: PriceBreakdownView
    lateinit var walletPaymentView: WalletPaymentView
    lateinit var paymentMethodView: PaymentMethodView
    lateinit var couponStatusView: CouponMessageView

    /**
     * Gives the toolbar the back style with the checkout title and sends taps on the bottom button
     * to paymentAct.
     */
    init {
        setToolbarType(CustomToolbar.Toolbar.BACK_TOOLBAR, StringProvider.checkout)
        setCheckoutButton(paymentAct)
    }

    /**
     * With the default margin of 0, the view is added with no margin on any side.
     */
    private fun addViewWithMargin(view: View?, margin: Int = 0) {
        addViewWithMargins(view, margin, margin, margin, margin)
    }

    /**
     * Children are appended to contentLayout in call order, so the order of calls in
     * createContentView is the order on screen; contentLayout must already exist.
     */
    private fun addViewWithMargins(
        view: View?,
        lMargin: Int,
        tMargin: Int,
        rMargin: Int,
        bMargin: Int
    ) {
        contentLayout.addView(
            view,
            ParamsProvider.Linear.defaultParams().margins(lMargin, tMargin, rMargin, bMargin)
        )
    }

    override fun createContentView(): View {
        scrollView = NestedScrollView(context)
        contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        scrollView.addView(contentLayout, ParamsProvider.Frame.defaultParams())
        deliveryAddressListView = AddressListView(context)
        addressWithMobileError = AddressWarningView(context)
        couponStatusView = CouponMessageView(context)
        addViewWithMargin(deliveryAddressListView)
        // The warning has only side margins so it sits right under the address list, and it starts
        // GONE so it takes no space until shown.
        addViewWithMargins(addressWithMobileError, SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0)
        addressWithMobileError.visibility = View.GONE
        orderSummeryView = OrderItemsView(context)
        addViewWithMargin(orderSummeryView)
        relativeCouponLayout = RelativeLayout(context)
        txtTitleCoupon = TitleTextView(context).apply {
            text = StringProvider.couponCard
            setTextSizePixel(SizeProvider.largeTextSize)
            setTextColor(ColorProvider.blackTextColor)
            gravity = Gravity.START
        }
        relativeCouponLayout.addView(
            txtTitleCoupon,
            ParamsProvider.Relative.wrapContent().alignParentStart().centerVertical()
        )
        contentLayout.addView(
            relativeCouponLayout,
            ParamsProvider.Linear.wrapContent().gravity(Gravity.START).margins(
                SizeProvider.normalPadding,
                SizeProvider.veryLargePadding,
                SizeProvider.normalPadding,
                0
            )
        )
        // Wraps setCouponAct so CouponCodeView gets its own action object that forwards each
        // coupon string unchanged.
        val couponAct = object : SingleArgAction<String> {
            override fun accept(x: String) {
                setCouponAct.accept(x)
            }
        }
        // The trailing lambda passes CouponCodeView's Float value straight to focusCallBack.
        couponCodeView =
            CouponCodeView(context, couponAct) { num -> focusCallBack.invoke(num) }
        addViewWithMargins(couponCodeView, SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding, 0)
        contentLayout.addView(
            couponStatusView,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                0
            )
        )
        // Stays hidden, taking no space, until a coupon result needs to be shown.
        couponStatusView.visibility = View.GONE
        txtTitlePayment = TitleTextView(context).apply {
            text = StringProvider.paymentSummary
            setTextSizePixel(SizeProvider.largeTextSize)
            setTextColor(ColorProvider.blackTextColor)
            gravity = Gravity.START
        }
        contentLayout.addView(
            txtTitlePayment,
            ParamsProvider.Linear.wrapContent().gravity(Gravity.START).margins(
                SizeProvider.normalPadding,
                SizeProvider.veryLargePadding,
                SizeProvider.normalPadding,
                0
            )
        )

        paymentSummeryView = PriceBreakdownView(context)
        addViewWithMargins(paymentSummeryView, SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding, 0)
        walletPaymentView = WalletPaymentView(context)
        // Forwards each PaymentMethod picked in PaymentMethodView to setPaymentTypeAct.
        val paymentTypeAct = object : SingleArgAction<PaymentMethod> {
            override fun accept(x: PaymentMethod) {
                setPaymentTypeAct.accept(x)
            }
        }
        paymentMethodView = PaymentMethodView(context, act1 = paymentTypeAct) {}
        walletPaymentView.setOnCheckChangeListener {}
        addViewWithMargins(walletPaymentView, SizeProvider.normalPadding, SizeProvider.veryLargePadding, SizeProvider.normalPadding, 0)
        addViewWithMargins(paymentMethodView, 0, SizeProvider.veryLargePadding, 0, 0)
        // With clipping off, content can scroll under the toolbar and the button bar, while the
        // padding keeps the first and last items clear of them at the scroll ends.
        scrollView.clipToPadding = false
        // Posting waits until layout has measured the bars, whose heights are 0 before that; with
        // a 56px toolbar and a normalPadding of 16, the top padding becomes 72px.
        toolBar.post {
            scrollView.setPadding(
                0,
                toolBar.backToolbar.height + SizeProvider.normalPadding, 0,
                buttonLayout.height + SizeProvider.normalPadding
            )
        }
        // Tapping the QR icon inside the coupon field starts a scan instead of manual entry.
        couponCodeView.iconQr.setOnClickListener { openBarcodeScanner() }
        return scrollView
    }

    private fun openBarcodeScanner() {
        // Taken before navigating, so this is the payment destination's entry; old observers are
        // removed first so that repeated scans do not stack several observers, and a null code is
        // ignored.
        val backStackEntry = NavigationHelper.findNavController(this).currentBackStackEntry
        // A scanned code comes back through the saved state of this entry
        backStackEntry?.savedStateHandle?.getLiveData<String?>(BarcodeFragment.resultKey)
            ?.also { it.removeObservers(backStackEntry) }
            ?.observe(backStackEntry) { couponCode ->
                couponCode?.let { couponCodeView.setAsValid(it) }
            }
        // The observer is registered before navigating, so a result the barcode screen stores is
        // delivered once this entry's lifecycle is active again.
        NavigationHelper.findNavController(this)
            .navigate(PaymentFragmentDirections.actionToBarcode())
    }
}
