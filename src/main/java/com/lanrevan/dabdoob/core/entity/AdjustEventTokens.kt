package com.lanrevan.dabdoob.core.entity

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the fields in AndroidExternalKeys, this token is declared non-null.
 */
data class AdjustEventTokens(

	@field:c_2("order_completed")
	val orderCompleted: String
)
