/*
 * Request body pairing a latitude and longitude with a country string.
 */
package com.lanrevan.dabdoob.network.model.body

data class GeoLocationBody(
    val lat: Double,
    val lng: Double,
    val country: String
)
