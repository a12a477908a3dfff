/*
 * Turns a navigation argument Bundle into a typed value holding four required strings: orderId,
 * date, payment and code. fromBundle is the only entry point. It reads the keys in that fixed
 * order and stops at the first problem, so a caller gets one IllegalArgumentException that names a
 * single argument.
 */
package app.order.success

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * All four properties are non-null. fromBundle checks this before constructing, and Kotlin callers
 * cannot pass null to these parameters directly.
 */
data class SuccessFragmentArgs(
    val orderId: String,
    val date: String,
    val payment: String,
    val code: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SuccessFragmentArgs {
            // The class loader is set before any read, so values are unparcelled with this app's
            // classes available.
            bundle.classLoader = SuccessFragmentArgs::class.java.classLoader
            val orderIdArg: String
            if (bundle.containsKey("orderId")) {
                val orderId = bundle.getString("orderId")
                // A key that is present but maps to null gets a different message from a missing
                // key. For example, putString("orderId", null) fails here, while a Bundle without
                // the key fails in the else branch.
                if (orderId == null) {
                    throw IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.")
                }

                orderIdArg = orderId
            } else {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }

            val dateArg: String
            if (bundle.containsKey("date")) {
                val date = bundle.getString("date")
                if (date == null) {
                    throw IllegalArgumentException("Argument \"date\" is marked as non-null but was passed a null value.")
                }

                dateArg = date
            } else {
                throw IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue")
            }

            val paymentArg: String
            if (bundle.containsKey("payment")) {
                val payment = bundle.getString("payment")
                if (payment == null) {
                    throw IllegalArgumentException("Argument \"payment\" is marked as non-null but was passed a null value.")
                }

                paymentArg = payment
            } else {
                throw IllegalArgumentException("Required argument \"payment\" is missing and does not have an android:defaultValue")
            }

            // If orderId, date and payment pass but code is absent, the earlier values are
            // discarded and the missing-argument exception for code is thrown.
            val codeArg: String
            if (bundle.containsKey("code")) {
                val code = bundle.getString("code")
                if (code == null) {
                    throw IllegalArgumentException("Argument \"code\" is marked as non-null but was passed a null value.")
                }

                codeArg = code
            } else {
                throw IllegalArgumentException("Required argument \"code\" is missing and does not have an android:defaultValue")
            }

            return SuccessFragmentArgs(orderIdArg, dateArg, paymentArg, codeArg)
        }
    }
}
