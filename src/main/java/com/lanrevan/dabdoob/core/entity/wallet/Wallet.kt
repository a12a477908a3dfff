/*
 * Groups a Double wallet value with Int min and max, a list of Int options and a list of payment
 * methods, all non-null.
 */
package com.lanrevan.dabdoob.core.entity.wallet

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod

data class Wallet(
    val max: Int,
    val min: Int,
    val options: List<Int>,
    val paymentMethods: List<PaymentMethod>,
    val wallet: Double
) : CoreReceivedModel
