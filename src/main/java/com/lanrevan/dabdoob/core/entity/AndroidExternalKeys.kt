package com.lanrevan.dabdoob.core.entity

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every key is nullable, so callers must handle each one being absent.
 */
data class AndroidExternalKeys(

	@field:c_2("onesignal")
	val oneSignalKey: String?,

	@field:c_2("segment")
	val segmentWriteKey: String?,

	@field:c_2("adjust")
	val adjustKey: String?,

	@field:c_2("zendesk_key")
	val zendeskAccountKey: String?,

	@field:c_2("zendesk_appid")
	val zendeskAppId: String?,

	@field:c_2("adjust_events")
	val adjustEventTokens: AdjustEventTokens?
)
