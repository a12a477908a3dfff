/*
 * Wraps a list of Item entries so the list can cross an Android Parcel. writeToParcel writes a
 * count and then each Item in order, and the CREATOR reads that count back and rebuilds the Items
 * in the same order.
 */
package com.lanrevan.dabdoob.core.entity.address_fields

import android.os.Parcel
import android.os.Parcelable
import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class AddressFieldItems(val items: List<Item>):
    CoreReceivedModel, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count must come first because createFromParcel reads it to know how many Items
        // follow.
        parcel.writeInt(items.size)
        items.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressFieldItems> {
        override fun createFromParcel(parcel: Parcel): AddressFieldItems {
            val size = parcel.readInt()
            val itemList = mutableListOf<Item>()
            for (i in 0 until size) {
                itemList.add(
                    Item.createFromParcel(parcel)
                )
            }
            return AddressFieldItems(itemList)
        }

        override fun newArray(size: Int): Array<AddressFieldItems?> {
            return arrayOfNulls(size)
        }
    }
}
