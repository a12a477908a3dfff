/*
 * A location with an optional address text and an optional area.
 */
package com.lanrevan.dabdoob.core.entity

data class GeoLocation(
	val address: String?,
	val area: AreasItem?
): CoreReceivedModel
