/*
 * Holds one cart line (a SKU, its count, optional gifts and an error message) and copies it to and
 * from an Android Parcel. writeToParcel and the Parcel constructor must walk the fields in the
 * same order: sku, count, the gift list, then errorMessage. The gift list is stored as a presence
 * flag, a size and a flag before each entry, so a null list and null entries both survive the
 * round trip.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class LocalCart(
    val sku: CartSku,
    var count: Int,
    var gift: ArrayList<Gift?>? = null,
    var errorMessage: String? = null
) : CoreReceivedModel, Parcelable {
    constructor(parcel: Parcel) : this(
        sku = parcelableCreator<CartSku>().createFromParcel(parcel),
        count = parcel.readInt(),
        gift = if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<Gift?>(size).apply {
                repeat(size) {
                    // Each slot's own flag chooses between reading a Gift and keeping null,
                    // matching the per-item flags written below.
                    add(if (parcel.readInt() == 0) null else Gift.createFromParcel(parcel))
                }
            }
        },
        errorMessage = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        sku.writeToParcel(parcel, flags)
        parcel.writeInt(count)
        // Presence flag for the list, then its size and a presence flag before each item
        val gifts = gift
        if (gifts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(gifts.size)
            for (item in gifts) {
                if (item == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    item.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalCart> {
        override fun createFromParcel(parcel: Parcel): LocalCart {
            return LocalCart(parcel)
        }

        override fun newArray(size: Int): Array<LocalCart?> {
            return arrayOfNulls(size)
        }
    }
}
