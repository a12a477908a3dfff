/*
 * Shows a pending-payment card: a title, a message saying when the purchase expires, and a
 * try-again button, with a divider below. `setup` fills the message and the list of payment
 * methods from a `PendingPayment`. `setup` must run before the button is tapped, because
 * `showBottomSheet` reads `paymentMethods`. Each tap opens a new bottom sheet listing those
 * methods, and choosing one closes the sheet and passes the method to `act1`. Once the sheet's
 * view has been laid out, its height is copied onto the sheet container and the sheet is held
 * fully expanded.
 */
package com.lanrevan.dabdoob.presenter.ui.order.orderDetails.views

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.widgets.StyledButton
import app.callback.SingleArgAction
import app.checkout.PaymentMethodSheet
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.entity.orderdetail.PendingPayment
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.ui.feedback.BottomSheetFactory
import app.widget.LinkTextView
import app.widget.TitleTextView
import app.common.AppUtils
import widgets.TitleIconView

/**
 * The only constructor needs `act1`, so this view cannot be inflated from XML; the lint warning
 * about that is suppressed.
 */
@SuppressLint("ViewConstructor")
class RtyAgainPaymentView(
    context: Context,
    val act1: SingleArgAction<PaymentMethod>
) : LinearLayout(context) {

    private val titleView = TitleTextView(context)
    private val messageView = LinkTextView(context)
    private val buttonRow = LinearLayout(context)
    private val buttonContainer = StyledButton(context)
    /**
     * Set only by `setup`. Reading it in `showBottomSheet` before `setup` has run throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var paymentMethods: List<PaymentMethod>
    val customButton = TitleIconView(context)

    val line = View(context)
    var paymentMethod: PaymentMethod? = null



    init {
        orientation = VERTICAL
        buttonRow.orientation = HORIZONTAL

        line.setBackgroundColor(ColorProvider.grayBorder)

        titleView.setTextSizePixel(SizeProvider.largeTextSize)
        titleView.setTextColor(ColorProvider.black)
        titleView.text =
            StringProvider.pendingPayment


        messageView.setTextSizePixel(SizeProvider.mediumTextSize)
        messageView.setTextColor(ColorProvider.grayTextColor)
        messageView.gravity = Gravity.START

        // Button Row

        customButton.apply {
            setText(StringProvider.tryAgainButton)

            setLeftIcon("")
            setTextSize(SizeProvider.largeTextSize)
            setTextColor(Color.WHITE)
            setIconColor(Color.WHITE)
        }
        // The button content is shorter than the standard button by a small padding on each side.
        // For example, with `buttonHeight` 48 and `smallPadding` 4 it is 40 pixels high.
        buttonContainer.addView(
            customButton,
            ParamsProvider.Linear
                .get(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
                ).gravity(Gravity.CENTER)
        )

        // Each accepted tap builds a fresh sheet and dialog through `showBottomSheet`.
        ViewClickUtil.setDebouncedClickListener(
            buttonContainer
        ) {
            showBottomSheet()
        }


        // The message and the button both have weight 1, so they split the row's remaining width
        // equally. Their inner margins are each half of `generalMargin`, so the gap between them
        // is one full `generalMargin`.
        buttonRow.addView(
            messageView,
            ParamsProvider.Linear
                .availableWidthParams(weight = 1f)
                .margins(
                    left = SizeProvider.normalPadding,
                    top = SizeProvider.normalPadding,
                    right = SizeProvider.generalMargin / 2,
                    bottom = 0
                )
        )


        buttonRow.addView(
            buttonContainer,
            ParamsProvider.Linear
                .availableWidthParams(
                    weight = 1f
                )
                .margins(
                    left = SizeProvider.generalMargin / 2,
                    top = SizeProvider.normalPadding,
                    right = SizeProvider.normalPadding,
                    bottom = SizeProvider.normalPadding
                )
        )

        addView(
            titleView,
            ParamsProvider.Linear.defaultParams()
                .margins(
                    left = SizeProvider.normalPadding,
                    top = SizeProvider.normalPadding,
                    right = SizeProvider.normalPadding,
                    bottom = 0
                )
        )

        addView(
            buttonRow,
            ParamsProvider.Linear.defaultParams()
                .margins(
                    left = 0,
                    top = 0,
                    right = 0,
                    bottom = SizeProvider.normalPadding
                )
        )

        addView(
            line,
            ParamsProvider.Linear
                .get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.dpToPx(2))
                .margins(left = SizeProvider.normalPadding, top = SizeProvider.normalPadding, right = SizeProvider.normalPadding, bottom = 0)
        )
    }


    /**
     * If the dialog is already showing, the behavior is applied at once. Otherwise it is deferred
     * to the show listener, because the sheet container is looked up from the dialog's content.
     */
    private fun setScrollBehavior(dialog: Dialog, height: Int, scrollViewPredicate: (() -> Boolean)?) {
        if (dialog.isShowing) {
            applyBottomSheetBehavior(dialog, height, scrollViewPredicate, dialog)
        } else {
            dialog.setOnShowListener { di ->
                applyBottomSheetBehavior(dialog, height, scrollViewPredicate, di)
            }
        }
    }


    private fun applyBottomSheetBehavior(
        dialog: Dialog,
        height: Int,
        function: (() -> Boolean)?,
        di: DialogInterface
    ) {
        // This looks up the container that Material's `BottomSheetDialog` wraps around its
        // content. The cast throws if the view is not found.
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) as FrameLayout
        val layoutParams = bottomSheet.layoutParams
        // The height is changed on the existing params, and then the params are assigned back at
        // the next step so the new height is applied.
        layoutParams?.let {
            it.height = height
        }

        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheet.layoutParams = layoutParams
        // With a peek height of 0 and collapsing skipped, a downward swipe hides the sheet instead
        // of stopping at a half-open state.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        bottomSheetBehavior.setPeekHeight(0)
        bottomSheetBehavior.setSkipCollapsed(true)

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // When no predicate is given, every drag is forced back to expanded, so the
                    // sheet cannot be dragged closed.
                    BottomSheetBehavior.STATE_DRAGGING -> {

                        // Keep the sheet expanded unless the list is scrolled back to its top
                        if (function == null || function()) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                        }
                    }

                    else -> { /* ignore */
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Optional: handle dragging offset
            }
        })
    }


    private fun onSheetViewPosted(
        dialog: BottomSheetDialog?,
        view: RtyAgainPaymentView,
        paymentMethodBottomSheetView: PaymentMethodSheet
    ) {
        // `height` is read only here, after the sheet view has been laid out, so it holds the
        // measured size rather than 0.
        dialog?.let {
            // The predicate is true whenever the payment list is scrolled away from its top
            // (it can still scroll upwards).
            view.setScrollBehavior(it, paymentMethodBottomSheetView.height) {
                paymentMethodBottomSheetView.paymentMethodListView.paymentMethodRecycler.canScrollVertically(-1)
            }
        }
    }

    fun showBottomSheet() {
        // Declared before the callbacks so they can capture it. It is assigned once `showSheet`
        // returns, and the callbacks only run on later user taps, so they see the dialog.
        var bottomSheetDialog: BottomSheetDialog? = null

        val selectionCallback = object : SingleArgAction<PaymentMethod> {
            override fun accept(x: PaymentMethod) {
                // The sheet is dismissed first, then the chosen method is passed to the owner's
                // `act1`.
                bottomSheetDialog?.dismiss()
                act1.accept(x)
            }
        }

        val cancelCallback: () -> Unit = {
            bottomSheetDialog?.dismiss()
        }

        val paymentMethodBottomSheetView = PaymentMethodSheet(
            context = context,
            act0 = selectionCallback,
            closeAct = cancelCallback
        )
        paymentMethodBottomSheetView.setItems(paymentMethods)
        bottomSheetDialog = BottomSheetFactory.showSheet(context, paymentMethodBottomSheetView)
        // Posting waits until the sheet view has been measured, so its height is known.
        paymentMethodBottomSheetView.post {
            // `this` here is this `RtyAgainPaymentView`, because `post` takes a plain `Runnable`.
            onSheetViewPosted(bottomSheetDialog, this, paymentMethodBottomSheetView)
        }
    }

    fun setup(time: PendingPayment) {
        // `formatUtcDateTime` can return null. In that case the provider's empty string is passed
        // to `formatTime`.
        val formattedDate = AppUtils.formatUtcDateTime(time.time)
        val formattedTime = AppUtils.formatTime(formattedDate ?: StringProvider.emptyString)
        val formatted = formattedTime

        // The item's text is the same string that is placed inside the expiry sentence, so that
        // part of the sentence is the one styled bold in the default text color.
        val items = listOf(
            LinkTextView.TextItem(
                color = ColorProvider.defaultTextColor,
                text = formatted,
                boldTypeface = true
            )
        )

        messageView.setLinkedText(StringProvider.purchaseCompletionExpire(value = formatted), items)
        messageView.setTextColor(ColorProvider.grayTextColor)


        // Replaced on each `setup` call, so the next sheet shows the latest list.
        paymentMethods = time.methods
    }
}
