/*
 * An adapter row for one payment method that wraps a PaymentMethodView and passes the row's
 * position to onClick when it is tapped. isSelelatable decides whether taps are accepted and goes
 * with a 0.48 dimming. setAlpha and setSelelatable change it after binding. When the bound method
 * is disabled, bind shows an unavailable message with the method's disablement text.
 */
package app.checkout.items

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.callback.SingleArgAction
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

@SuppressLint("ViewConstructor")
class PaymentMethodItemView(context: Context, val onClick: SingleArgAction<Int>, private var isSelelatable: Boolean) : LanrevanItemView<PaymentMethod?>(context) {

    private lateinit var payment: PaymentMethodView


    /**
     * This is set only when bind gets a non-null method, which is why setAlpha checks
     * isInitialized before reading it.
     */
    lateinit var value: PaymentMethod

    override fun setup3() {
        payment = PaymentMethodView(context)
        addFullWidthView(payment, ParamsProvider.Frame.defaultParams().margins(SizeProvider.normalPadding, SizeProvider.generalMargin / 2, SizeProvider.normalPadding, SizeProvider.generalMargin / 2))
    }

    override fun bind(value: PaymentMethod?, position: Int) {
        value?.let {
            this.value = it
            payment.setup(it)
        }
        // The listener is set even for a null value, and handleClick then only redraws the row and
        // reports the position.
        payment.setOnClickListener { handleClick(value, position, it) }
        if (!isSelelatable)
            payment.getConstraintLayout().alpha = 0.48f

        // The message is hidden first so a recycled row that once showed a disabled method doesn't
        // keep its message.
        payment.messageLayout.visibility = View.GONE
        value?.takeIf { it.isDisabled }?.let {
            payment.messageLayout.visibility = View.VISIBLE
            payment.txtTitleMessage.text = StringProvider.isTemporaryUnavailable(it.name)
            payment.txtDescriptionMessage.text = it.disablement
        }
    }

    private fun handleClick(value: PaymentMethod?, position: Int, itemView: View?) {
        if (!isSelelatable) return
        value?.selected = true
        payment.showSelected()
        onClick.accept(position)
    }

    fun setAlpha(isChecked: Boolean) {
        when {
            // A checked state dims the row and locks it. An unchecked state restores full opacity
            // and taps only for a bound, enabled method; otherwise nothing changes.
            isChecked -> {
                isSelelatable = false
                payment.getConstraintLayout().alpha = 0.48f
            }

            ::value.isInitialized && value.isDisabled == false -> {
                payment.getConstraintLayout().alpha = 1f
                isSelelatable = true
            }
        }
    }

    fun setSelelatable(selelatable: Boolean) {
        isSelelatable = selelatable
    }
}
