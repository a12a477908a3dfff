/*
 * Holds the event token that Gson maps from the JSON key order_completed.
 */
package com.lanrevan.dabdoob.core.entity

import com.google.gson.annotations.SerializedName

data class AdjustEventTokens(

	@field:SerializedName("order_completed")
	val orderCompleted: String
)
