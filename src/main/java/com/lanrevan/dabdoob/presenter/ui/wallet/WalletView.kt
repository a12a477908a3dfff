/*
 * Builds a wallet top-up screen in code: a scrolling column with the balance and an amount field,
 * and a button view pinned to the bottom. setup stores the wallet and fills the child views. Every
 * edit of the amount runs validateAmount, which enables or disables the charge button against
 * wallet.min and wallet.max. A click checks the range again and opens a payment-method bottom
 * sheet, and picking a method closes it and hands the method and amount to chargeWalletAct. setup
 * has to run before any non-empty amount is checked, because the checks read the lateinit wallet.
 */
package com.lanrevan.dabdoob.presenter.ui.wallet

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.lifecycle.Observer

import com.dabdoobapp.android.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.entity.wallet.Wallet
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.qrcode.BarcodeFragment
import com.lanrevan.dabdoob.presenter.ui.wallet.views.ChargePriceView
import com.lanrevan.dabdoob.presenter.ui.wallet.views.WalletButtonView

import app.callback.SingleArgAction
import app.checkout.PaymentMethodSheet
import app.ui.feedback.BottomSheetFactory
import app.ui.widgets.BottomSheetLayout

import app.navigation.NavigationHelper

import directions.ResultDirections

import price.WalletPriceView

/**
 * The view takes extra callback parameters, so it has no XML-inflation constructor.
 * chargeWalletAct gets the chosen method and the raw amount text, focusCallBack goes to
 * ChargePriceView, and redeemAct gets the code from WalletButtonView.
 */
@SuppressLint("ViewConstructor")
class WalletView(context: Context,
                 val chargeWalletAct: (method: PaymentMethod, amount: String) -> Unit,
                 val focusCallBack: (Float) -> Unit,
                 val redeemAct: (code: String) -> Unit)
    : RelativeLayout(context) {

    /**
     * Assigned only by setup. Validation and the click handler read its min, max and
     * paymentMethods.
     */
    private lateinit var wallet: Wallet
    lateinit var scrollView: ScrollView
    lateinit var mainLayout: LinearLayout
    private lateinit var priceView: WalletPriceView
    lateinit var changePriceView: ChargePriceView
    lateinit var walletButton: WalletButtonView
    lateinit var buttonLayout: BottomSheetLayout
    lateinit var overlay: FrameLayout

    /**
     * The containers are created before setContainer adds them. validateAmount then gives the
     * button a starting state that matches the field's initial text.
     */
    init {
        buttonLayout = BottomSheetLayout(context)
        overlay = FrameLayout(context)
        setContainer()
        validateAmount()
    }

    /**
     * An empty amount counts as invalid. Both range checks run, so if both fail, the second error
     * is the one shown. With min 10 and max 500: "5" shows the less-than error and disables the
     * button, "600" shows the greater-than error, and "50" enables it.
     */
    fun validateAmount() {
        val amount = changePriceView.editAmount.text
        var isValid = false
        if (amount.isNotEmpty()) {
            isValid = true
            if (amount.toDouble() < wallet.min) {
                changePriceView.editAmount.showError(StringProvider.shouldNotBeLessThanError(Preferences.instance?.country?.currency.orEmpty() + " " + wallet.min))
                isValid = false
            }
            if (amount.toDouble() > wallet.max) {
                changePriceView.editAmount.showError(StringProvider.shouldBeLessThanError(Preferences.instance?.country?.currency.orEmpty() + " " + wallet.max))
                isValid = false
            }
        }

        if (isValid) {
            walletButton.towButton.shadowLayout.applyAccentStyle()
            walletButton.towButton.shadowLayout.isEnabled = true
        } else {
            walletButton.towButton.shadowLayout.isEnabled = false
            walletButton.towButton.shadowLayout.applyDisabledStyle()
        }
    }

    /**
     * Children are added in order, so each one draws above the one before: the scroll view, then
     * the overlay, then the bottom-aligned button layout.
     */
    fun setContainer() {
        mainLayout = LinearLayout(context)
        scrollView = ScrollView(context)
        mainLayout.orientation = LinearLayout.VERTICAL
        priceView = WalletPriceView(context)
        changePriceView = ChargePriceView(context, focusCallBack) { validateAmount() }

        mainLayout.addView(priceView, ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER)
                .margins(0, SizeProvider.varyXBigPadding + SizeProvider.generalPadding, 0, 0))
        mainLayout.addView(changePriceView, ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.normalPadding, SizeProvider.varyXBigPadding + SizeProvider.generalPadding,
                        SizeProvider.normalPadding, 0))
        scrollView.addView(mainLayout, ParamsProvider.Scroll.fullScreen())
        // The click handler repeats the range check but also reports an empty field. It opens the
        // payment sheet only when the amount is inside [min, max].
        walletButton = WalletButtonView(context, {
            val amount = changePriceView.editAmount.text
            var isValid = true
            if (amount.isNotEmpty()) {
                if (amount.toDouble() < wallet.min) {
                    changePriceView.editAmount.showError(StringProvider.shouldNotBeLessThanError(Preferences.instance?.country?.currency.orEmpty() + " " + wallet.min))
                    isValid = false
                }
                if (amount.toDouble() > wallet.max) {
                    changePriceView.editAmount.showError(StringProvider.shouldBeLessThanError(Preferences.instance?.country?.currency.orEmpty() + " " + wallet.max))
                    isValid = false
                }
                if (isValid) {
                    showBottomSheet(wallet.paymentMethods)
                }

            } else {
                changePriceView.editAmount.showError(StringProvider.shouldNotBeEmpty)
            }
        }, {
            // Passes the redeem code straight to the screen's callback.
            redeemAct.invoke(it)
        }, { editText ->
            // the scanned code comes back through the current entry's saved state
            NavigationHelper.findNavController(this).currentBackStackEntry?.let {
                it.savedStateHandle.let { stateHandle ->
                    stateHandle.getLiveData<String>(BarcodeFragment.resultKey).let { data ->
                        data.observe(it, Observer { barcode ->
                            barcode?.let {
                                // The key is removed first, so the same barcode is not delivered
                                // again on a later lifecycle change. The button's dialog is then
                                // reopened with the scanned code filled in.
                                stateHandle.remove<String>(BarcodeFragment.resultKey)
                                walletButton.bottomSheetDialog?.show()
                                editText.setText(it)
                            }
                        })
                    }
                }
            }
            NavigationHelper.findNavController(this).navigate(ResultDirections.scanCode(true))
            // The dialog is closed while the scanner is open. The observer above reopens it.
            walletButton.bottomSheetDialog?.dismiss()
        })
        addView(scrollView, ParamsProvider.Relative.fullSize())
        addView(overlay, ParamsProvider.Relative.fullSize())
        // The overlay fills the whole view but starts hidden.
        overlay.visibility = View.GONE
        buttonLayout.addView(walletButton, ParamsProvider.Linear.defaultParams())
        addView(buttonLayout, ParamsProvider.Relative.defaultParams()
                .alignParentBottom())
        // The button's height is known only after layout. With a 120 px button and a 16 px
        // normalPadding, the scroll content gets 136 px of bottom padding, so its end can scroll
        // clear of the button.
        walletButton.post {
            scrollView.setPadding(0, 0, 0, walletButton.height + SizeProvider.normalPadding)
        }
    }

    /**
     * Precondition: the dialog must contain the Material design_bottom_sheet container, or the !!
     * lookup throws. The sheet is set to the given height, opened fully expanded, and never rests
     * collapsed.
     */
    fun setScrollBehavior(dialog: Dialog, height: Int, scrollViewPredicate: (() -> Boolean)?) {
        val showListener = android.content.DialogInterface.OnShowListener { di ->
            val layoutDialog = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            val params = layoutDialog.layoutParams
            params?.let { it.height = height }
            val behavior = BottomSheetBehavior.from(layoutDialog)
            layoutDialog.layoutParams = params
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior.setPeekHeight(0)
            behavior.setSkipCollapsed(true)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_DRAGGING -> {
                            // this is where we catch the drag
                            when {
                                // When a drag starts and the predicate is null or returns true,
                                // the sheet is forced back to expanded. The gesture then scrolls
                                // the list instead of pulling the sheet down. When the predicate
                                // returns false, the drag goes ahead and can close the sheet.
                                scrollViewPredicate == null || scrollViewPredicate.invoke() -> behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                            }
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        dialog.setOnShowListener(showListener)
        // A show listener set after the dialog is already visible would never fire, so in that
        // case it is run directly.
        if (dialog.isShowing) showListener.onShow(dialog)
    }

    fun showBottomSheet(list: List<PaymentMethod>) {
        // Declared before the lambda so dismissDialog captures the variable. The lambda reads it
        // when called, after showSheet has assigned it.
        var bottomSheetDialog: BottomSheetDialog? = null
        val dismissDialog: () -> Unit = {
            bottomSheetDialog?.dismiss()
        }
        val paymentMethodBottomSheetView = PaymentMethodSheet(context, PaymentMethodSelectListener(dismissDialog, this), dismissDialog)
        paymentMethodBottomSheetView.setItems(list)
        bottomSheetDialog = BottomSheetFactory.showSheet(context, paymentMethodBottomSheetView)
        // Posted so the sheet view has been measured. Its laid-out height becomes the dialog's
        // fixed height.
        paymentMethodBottomSheetView.post {
            bottomSheetDialog?.let {
                setScrollBehavior(it, paymentMethodBottomSheetView.height) {
                    // The list counts as scrolled when it can still scroll upwards.
                    paymentMethodBottomSheetView.paymentMethodListView.paymentMethodRecycler.canScrollVertically(-1)
                }
            }
        }

    }

    /**
     * Must be called before any non-empty amount is validated.
     */
    fun setup(wallet: Wallet) {
        this.wallet = wallet
        priceView.setUp(wallet.wallet)
        changePriceView.setUp(wallet)
    }

    /**
     * Connects the payment sheet's selection back to this view.
     */
    class PaymentMethodSelectListener(private val dismissDialog: () -> Unit, private val view: WalletView) : SingleArgAction<PaymentMethod> {

        override fun accept(x: PaymentMethod) {
            dismissDialog.invoke()
            // The amount is read from the field at the moment a method is picked, after the dialog
            // has been dismissed.
            view.chargeWalletAct.invoke(x, view.changePriceView.editAmount.text)
        }
    }
}
