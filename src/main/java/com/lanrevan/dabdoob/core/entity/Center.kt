/*
 * A parcelable latitude and longitude pair, each stored as a Double.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Center(val lat: Double, val lng: Double) :
    CoreReceivedModel,
    Parcelable
