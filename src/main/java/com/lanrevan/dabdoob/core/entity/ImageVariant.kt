/*
 * An image URL with its width; @Parcelize generates the Parcelable code for Android Parcels.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageVariant(
    val url: String,
    val width: Int
) : CoreReceivedModel, Parcelable
