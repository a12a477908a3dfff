/*
 * Parcelable holder of one required title, so it fits in a Bundle.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeedListFragmentArguments(
    val title:String
):Parcelable
