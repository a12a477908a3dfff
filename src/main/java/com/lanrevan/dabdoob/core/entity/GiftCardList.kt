/*
 * Gift cards with optional payment methods and pagination, plus a settable uuid.
 */
package com.lanrevan.dabdoob.core.entity

import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod

data class GiftCardList(
		val items: List<GiftCardItem>,
		val paymentMethods: List<PaymentMethod>?,
		val pagination: Pagination?,
		var uuid: String? = null
) : CoreReceivedModel
