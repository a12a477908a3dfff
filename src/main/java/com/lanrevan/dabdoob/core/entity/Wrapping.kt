/*
 * Parcelable wrapping option whose price and selection flags can change; both flags are nullable
 * and default to false.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Wrapping(
    val id: String,
    val media: Media,
    val name: String,
    var price: Price,
    var selected: Boolean? = false,
    var isLastSelected: Boolean? = false
) : CoreReceivedModel, Parcelable
