/*
 * Holds a brand's id, name and slug and passes them through a Parcel. writeToParcel writes the int
 * and then the two strings, and CREATOR reads them back in that order.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable

data class Brand(
    val id: Int,
    val name: String,
    val slug: String
): CoreReceivedModel, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(slug)
    }

    companion object CREATOR : Parcelable.Creator<Brand> {
        override fun createFromParcel(parcel: Parcel): Brand {
            // readString()!! throws if the name or slug arrives as null, so both must be present
            // in the Parcel.
            return Brand(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Brand?> {
            return arrayOfNulls(size)
        }
    }
}
