/*
 * Gson fills each field from the JSON key named in its SerializedName annotation, and
 * adjust_events nests an AdjustEventTokens object; every field is nullable.
 */
package com.lanrevan.dabdoob.core.entity

import com.google.gson.annotations.SerializedName

data class AndroidExternalKeys(

	@field:SerializedName("onesignal")
	val oneSignalKey: String?,

	@field:SerializedName("segment")
	val segmentWriteKey: String?,

	@field:SerializedName("adjust")
	val adjustKey: String?,

	@field:SerializedName("zendesk_key")
	val zendeskAccountKey: String?,

	@field:SerializedName("zendesk_appid")
	val zendeskAppId: String?,

	@field:SerializedName("adjust_events")
	val adjustEventTokens: AdjustEventTokens?
)
