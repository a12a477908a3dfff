/*
 * Builds a bottom-sheet panel that lists payment methods above a pay button and reports the method
 * the user picks. The list view's callback stores each pick in paymentMethod. setItems seeds that
 * field with the preselected or first method and sizes the panel. The debounced pay button then
 * hands the stored method to act0. setItems resizes dialogLayout through its layoutParams, so
 * those must exist by the time it runs.
 */
package app.checkout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import background.BackgroundFactory
import app.callback.SingleArgAction
import app.checkout.ui.PaymentMethodView
import app.checkout.ui.WalletPaymentView
import app.ui.state.LoadingLayout
import app.ui.widgets.StyledButton
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class PaymentMethodSheet(
    context: Context,
    val act0: SingleArgAction<PaymentMethod>,
    val closeAct: () -> Unit
) : LoadingLayout(context) {
    private var totalHeight: Int = 0
    var paymentMethod: PaymentMethod? = null
    private val methodsContainer = LinearLayout(context)
    private val dialogLayout = RelativeLayout(context)
    private val emptyView = WalletPaymentView(context)
    /**
     * Tapping a row only records the method. Nothing reaches act0 until the pay button is pressed.
     */
    val paymentMethodListView = PaymentMethodView(context, true, object : SingleArgAction<PaymentMethod> {
        override fun accept(x: PaymentMethod) {
            paymentMethod = x
        }
    }, closeAct)
    private val payButtonContainer = StyledButton(context)
    val customButton = TitleIconView(context)

    init {
        background = BackgroundFactory.createBottomSheetBackground()
        methodsContainer.orientation = LinearLayout.VERTICAL
        methodsContainer.background = null
        customButton.setText(StringProvider.payNowButton)
        customButton.setLeftIcon("")
        customButton.setTextSize(SizeProvider.largeTextSize)
        customButton.setTextColor(Color.WHITE)
        customButton.setIconColor(Color.WHITE)
        payButtonContainer.addView(
            customButton,
            ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight - SizeProvider.smallPadding * 2)
                .gravity(Gravity.CENTER)
        )
        ViewClickUtil.setDebouncedClickListener(payButtonContainer) {
            // The value is copied into a local because a mutable property cannot be smart-cast
            // after the null check.
            val paymentMethod1 = paymentMethod
            if (paymentMethod1 != null) {
                act0.accept(paymentMethod1)
            }
        }
        methodsContainer.addView(emptyView, ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding))
        methodsContainer.addView(paymentMethodListView, ParamsProvider.Linear.defaultParams())

        // The methods list is placed above the pay button by that view's id, and the button is
        // pinned to the bottom. The list therefore takes the space left over.
        dialogLayout.addView(
            methodsContainer,
            ParamsProvider.Relative.defaultParams().aboveOf(
                payButtonContainer.id
            )
        )
        dialogLayout.addView(
            payButtonContainer,
            ParamsProvider.Relative.defaultParams().alignParentBottom().margin(SizeProvider.normalPadding)
        )

        setContentView(dialogLayout)
        paymentMethodListView.txtTitle.centerText()
        paymentMethodListView.txtTitle.setPadding(0, 0, 0, SizeProvider.normalPadding)
        emptyView.visibility = View.GONE
    }


    fun setItems(paymentTypeList: List<PaymentMethod>) {
        // The height is a fixed part (five paddings, one button height, two large text sizes) plus
        // 88 dp per method, capped at 70% of the display. For example, a 300 px fixed part with 88
        // dp = 264 px and four methods gives 1356 px. On a 1600 px display the cap is 1120, so
        // 1120 is used.
        totalHeight = SizeProvider.normalPadding * 5 + SizeProvider.buttonHeight + SizeProvider.xBigTextSize * 2
        totalHeight += paymentTypeList.size * SizeProvider.dpToPx(88)
        dialogLayout.layoutParams.height = if (totalHeight < (SizeProvider.displayH * 0.7).toInt()) {
            totalHeight
        } else {
            (SizeProvider.displayH * 0.7).toInt()
        }
        dialogLayout.invalidate()
        dialogLayout.requestLayout()
        // An empty list still resizes the panel but leaves the list view and the stored method
        // unchanged.
        if (paymentTypeList.isNotEmpty()) {
            paymentMethod = paymentTypeList.firstOrNull { it.selected }
            if (paymentMethod == null) {
                // When no entry is preselected, the first one is marked selected and stored, so
                // the pay button works without tapping a row.
                paymentTypeList[0].selected = true
                this.paymentMethod = paymentTypeList[0]
            }
            paymentMethodListView.setup(paymentTypeList)
        }
    }
}
