/*
 * A purchased gift card with amount, image, code and mutable redemption state.
 */
package com.lanrevan.dabdoob.core.entity

data class GiftCardItem(
		val amount: Int,
		val id: Int,
		val image: Media,
		val code: String?,
		val purchased: String?,
		var redeemed: Redeemed?,
		val used: Boolean?
) : CoreReceivedModel
