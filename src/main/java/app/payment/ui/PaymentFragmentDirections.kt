/*
 * Hand-written Navigation component directions for leaving the payment screen toward the order
 * detail, barcode, success and home destinations. Each companion function wraps its arguments in a
 * private data class implementing NavDirections. That class pairs a fixed action id with a Bundle
 * rebuilt on every read of arguments. Because these are data classes, two directions with the same
 * arguments compare equal. The Bundle keys are plain strings and must match the argument names
 * each destination reads.
 */
package app.payment.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import java.io.Serializable

class PaymentFragmentDirections {
    companion object {
        /**
         * Every parameter is forwarded, so the data class never falls back on defaults from here.
         * A null id is stored as a null string under its key.
         */
        fun actionToOrderDetail(
            id: String?,
            isCheckout: Boolean = false,
            paymentMethod: PaymentMethod? = null,
            areaId: String? = null,
            hasOpenedFromActiveOrder: Boolean = false,
            hasOpenedFromMyOrders: Boolean = false
        ): NavDirections = ActionPaymentToOrderDetail(
            id,
            isCheckout,
            paymentMethod,
            areaId,
            hasOpenedFromActiveOrder,
            hasOpenedFromMyOrders
        )

        fun actionToBarcode(isQr: Boolean = true): NavDirections = ActionPaymentToBarcode(
            isQr
        )

        /**
         * All four values are required and non-null, unlike the other actions.
         */
        fun actionToSuccess(
            orderId: String,
            date: String,
            payment: String,
            code: String
        ): NavDirections = ActionPaymentToSuccess(
            orderId,
            date,
            payment,
            code
        )

        /**
         * Strings left at null are still put into the Bundle, so the destination finds those keys
         * present with null values.
         */
        fun actionToHome(
            showDrawer: Boolean = false,
            countryCode: String? = null,
            areaId: String? = null,
            productSlug: String? = null,
            fullAction:String?=null,
            skuId: String? = null,
            shouldShowLocationConfirmationDialog: Boolean = false,
        ): NavDirections = ActionPaymentToHome(
            showDrawer,
            countryCode,
            areaId,
            productSlug,
            fullAction,
            skuId,
            shouldShowLocationConfirmationDialog
        )
    }

    private data class ActionPaymentToOrderDetail(
        val id: String?,
        val isCheckout: Boolean,
        val paymentMethod: PaymentMethod?,
        val areaId: String?,
        val hasOpenedFromActiveOrder: Boolean,
        val hasOpenedFromMyOrders: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.action_payment_to_order_detail

        /**
         * A new Bundle is built on each access, so changing one returned Bundle does not affect
         * later reads.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("id", this.id)
                result.putBoolean("isCheckout", this.isCheckout)
                // Store the payment method by whichever serialization it supports
                if (Parcelable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
                    // The check tests the PaymentMethod class, not the instance, so a null
                    // paymentMethod still takes this branch and stores null. If the class were
                    // neither Parcelable nor Serializable, the key would be missing from the
                    // Bundle.
                    result.putParcelable("paymentMethod", this.paymentMethod as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
                    result.putSerializable("paymentMethod", this.paymentMethod as Serializable?)
                }
                result.putString("areaId", this.areaId)
                result.putBoolean("hasOpenedFromActiveOrder", this.hasOpenedFromActiveOrder)
                result.putBoolean("hasOpenedFromMyOrders", this.hasOpenedFromMyOrders)
                return result
            }
    }

    private data class ActionPaymentToBarcode(
        val isQr: Boolean = true
    ) : NavDirections {
        override val actionId: Int = R.id.action_payment_to_barcode

        /**
         * isQr is always written, so the destination never falls back on its own default for it.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isQr", this.isQr)
                return result
            }
    }

    private data class ActionPaymentToSuccess(
        val orderId: String,
        val date: String,
        val payment: String,
        val code: String
    ) : NavDirections {
        /**
         * The success destination must read the four strings back under exactly these keys.
         */
        override val actionId: Int = R.id.action_payment_to_Success

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("orderId", this.orderId)
                result.putString("date", this.date)
                result.putString("payment", this.payment)
                result.putString("code", this.code)
                return result
            }
    }

    private data class ActionPaymentToHome(
        val showDrawer: Boolean = false,
        val countryCode: String? = null,
        val areaId: String? = null,
        val productSlug: String? = null,
        val fullAction: String? = null,
        val skuId: String? = null,
        val shouldShowLocationConfirmationDialog: Boolean = false,
    ) : NavDirections {
        override val actionId: Int = R.id.action_payment_to_Home

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("showDrawer", this.showDrawer)
                result.putString("countryCode", this.countryCode)
                result.putString("areaId", this.areaId)
                result.putString("productSlug", this.productSlug)
                result.putString("fullAction", this.fullAction)
                result.putString("skuId", this.skuId)
                // The order of puts does not matter, since Bundle lookups go by key.
                result.putBoolean(
                    "shouldShowLocationConfirmationDialog",
                    this.shouldShowLocationConfirmationDialog
                )
                return result
            }
    }
}
