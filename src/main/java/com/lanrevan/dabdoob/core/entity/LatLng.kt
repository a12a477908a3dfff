/*
 * A latitude and longitude pair as doubles; @Parcelize generates its Parcelable code.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LatLng(
    val lat: Double,
    val lng: Double
) : CoreReceivedModel, Parcelable
