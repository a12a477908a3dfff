/*
 * A parcelable category whose icon and color are optional but whose slug is required.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Category(
    val id: String, val icon: Media?, val name: String, val slug: String, val color: String?
) : CoreReceivedModel, Parcelable
