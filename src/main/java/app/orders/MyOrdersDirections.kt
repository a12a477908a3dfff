/*
 * Builds the navigation action from the orders list to order detail, in the shape of Safe Args
 * directions. The companion factory fills defaults for every argument except id and returns a
 * private data class. Its arguments getter packs the fields into a new Bundle under fixed string
 * keys each time it is read, so the destination must read those same keys.
 */
package app.orders

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import java.io.Serializable

class MyOrdersDirections {

    companion object {
        /**
         * Only id must be given; for example, actionMyOrderToOrderDetail("42") yields isCheckout
         * false, no payment method or area, and both opened-from flags false.
         */
        fun actionMyOrderToOrderDetail(
            id: String?,
            isCheckout: Boolean = false,
            paymentMethod: PaymentMethod? = null,
            areaId: String? = null,
            hasOpenedFromActiveOrder: Boolean = false,
            hasOpenedFromMyOrders: Boolean = false,
        ): NavDirections =
            ActionMyOrderToOrderDetail(
                id,
                isCheckout,
                paymentMethod,
                areaId,
                hasOpenedFromActiveOrder,
                hasOpenedFromMyOrders,
            )

    }

    private data class ActionMyOrderToOrderDetail(
        private val id: String?,
        private val isCheckout: Boolean,
        private val paymentMethod: PaymentMethod?,
        private val areaId: String?,
        private val hasOpenedFromActiveOrder: Boolean,
        private val hasOpenedFromMyOrders: Boolean,
    ) : NavDirections {
        /**
         * Action id from generated resources, which the nav graph maps to the detail destination.
         */
        override val actionId: Int = R.id.action_myOrder_to_order_detail

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("id", this.id)
                result.putBoolean("isCheckout", this.isCheckout)
                // PaymentMethod's class decides how it is stored: Parcelable is checked first,
                // then Serializable; if it is neither, the paymentMethod key is not written at
                // all.
                if (Parcelable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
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
}
