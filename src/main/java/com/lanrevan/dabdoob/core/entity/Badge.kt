/*
 * Holds a badge's background colour, text and text colour, all nullable, and passes it between
 * Android components as a Parcelable: writeToParcel writes the three strings in declaration order
 * and CREATOR reads them back in that same order.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable

data class Badge(
    val backgroundColor: String?,
    val text: String?,
    val textColor: String?
): CoreReceivedModel, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundColor)
        parcel.writeString(text)
        parcel.writeString(textColor)
    }

    /**
     * The three readString calls fill the constructor arguments left to right, so they must stay
     * in the order writeToParcel uses.
     */
    companion object CREATOR : Parcelable.Creator<Badge> {
        override fun createFromParcel(parcel: Parcel): Badge {
            return Badge(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Badge?> {
            return arrayOfNulls(size)
        }
    }
}
