/*
 * Holds a latitude and longitude pair as doubles, compared by value.
 */
package com.lanrevan.dabdoob.network.model.body

data class DetectedLocation(
    val lat: Double,
    val lng: Double
)
