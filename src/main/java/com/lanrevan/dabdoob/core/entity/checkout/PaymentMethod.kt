/*
 * Holds one payment option and lets it pass between Android components through a Parcel.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order, because Parcel reads
 * are positional and any mismatch shifts every later value.
 */
package com.lanrevan.dabdoob.core.entity.checkout

import android.os.Parcelable
import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.Media

data class PaymentMethod(
    val disablement: String,
    val slug: String?,
    val id: Int,
    val image: Media,
    var isDisabled: Boolean,
    val name: String,
    var selected: Boolean
) : CoreReceivedModel, Parcelable {

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(disablement)
        parcel.writeString(slug)
        parcel.writeInt(id)
        // The Media is written inline by its own writeToParcel, so createFromParcel must read it
        // back at this same position.
        image.writeToParcel(parcel, flags)
        // Booleans are stored as ints, 1 for true and 0 for false, and are read back as true for
        // any nonzero value.
        parcel.writeInt(if (isDisabled) 1 else 0)
        parcel.writeString(name)
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethod> {
        override fun createFromParcel(parcel: android.os.Parcel): PaymentMethod {
            // Reading disablement or name as null throws here, while slug may stay null.
            return PaymentMethod(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                Media.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}
