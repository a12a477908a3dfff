/*
 * Describes one entry inside an address field and flattens it into a Parcel. Besides key, title
 * and type, it holds an optional area, optional validations and a mutable value. Strings are
 * written directly. area and validations each get a 0/1 presence flag, and validations also get a
 * count. createFromParcel reads everything back in the same order and hands nested data to the
 * AreasItem and Validation creators.
 */
package com.lanrevan.dabdoob.core.entity.address_fields

import android.os.Parcel
import android.os.Parcelable
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class Item(
    val depend: String?,
    val key: String,
    val reset: String?,
    val title: String,
    val type: String,
    val area: AreasItem?,
    val validations: List<Validation>?,
    var value: String?
) : CoreReceivedModel, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(depend)
        parcel.writeString(key)
        parcel.writeString(reset)
        parcel.writeString(title)
        parcel.writeString(type)

        if (area == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // AreasItem.createFromParcel must consume exactly what this writes, or every field
            // read after it would be misaligned.
            area.writeToParcel(parcel, flags)
        }
        if (validations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(validations.size)
            validations.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        // value is written last, after the validations, so it must also be read last.
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            val depend = parcel.readString()
            // key, title and type are non-null properties, so a null string read here throws a
            // NullPointerException instead of building an Item.
            val key = parcel.readString()!!
            val reset = parcel.readString()
            val title = parcel.readString()!!
            val type = parcel.readString()!!
            val area = parcel.readInt().let { if (it == 0) null else AreasItem.createFromParcel(parcel) }
            val validations = parcel.readInt().let {
                if (it == 0) null else mutableListOf<Validation>().apply {
                    for (i in 0 until parcel.readInt()) {
                        add(Validation.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val value = parcel.readString()
            return Item(depend, key, reset, title, type, area, validations, value)
        }

        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }
}
