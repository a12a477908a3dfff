/*
 * Describes one media entry (url, type, optional image variants and an active flag) and copies it
 * through a Parcel. The write order url, type, variant list, active must match the constructor's
 * read order. The list gets a presence flag and a size but no per-item flags, because its entries
 * are non-null.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Media(
    val url: String?,
    val type: String,
    val variants: List<ImageVariant>?,
    var active : Boolean = false
) : CoreReceivedModel, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<ImageVariant>(size).apply {
                repeat(size) { add(parcelableCreator<ImageVariant>().createFromParcel(parcel)) }
            }
        },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(type)
        // Presence flag for the list, then its size and the items
        val variantList = variants
        if (variantList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(variantList.size)
            for (variant in variantList) {
                variant.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if (active) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            return Media(parcel)
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }
}
