/*
 * Holds one address field definition and flattens it into a Parcel. Its contents are nullable
 * scalars, a nested list of AddressFieldItems, a mutable selected flag and a phone string.
 * Nullable ints, booleans and the list each get a presence flag (0 or 1) followed by the value,
 * while strings are written directly. createFromParcel must read the fields in exactly the order
 * writeToParcel writes them, because the Parcel carries no field names.
 */
package com.lanrevan.dabdoob.core.entity.address_fields

import android.os.Parcel
import android.os.Parcelable
import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class AddressFields(
    val id: Int?,
    val areaId: Int?,
    val slug: String?,
    val fillStreet: String?,
    val editable: Boolean?,
    val byPhone: Boolean?,
    val name: String?,
    val text: String?,
    val coordinates: String?,
    val items: List<AddressFieldItems>?,
    var selected: Boolean = false,
    val phone:String?
):CoreReceivedModel,Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: an id of 42 writes 1 then 42, while a null id writes only 0, so the reader
        // skips the second read.
        if (id==null)parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            parcel.writeInt(id)
        }

        if (areaId==null)parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            parcel.writeInt(areaId)
        }

        parcel.writeString(slug)
        parcel.writeString(fillStreet)

        if (editable==null)parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            // The boolean goes out as an int after the presence flag, with true as 1 and false as
            // 0.
            parcel.writeInt(if(editable) 1 else 0)
        }

        if (byPhone==null)parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            parcel.writeInt(if(byPhone) 1 else 0)
        }

        parcel.writeString(name)
        parcel.writeString(text)
        parcel.writeString(coordinates)

        if (items==null)parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            // This list gets a presence flag before its count, so a null list and an empty list
            // are still told apart after reading.
            parcel.writeInt(items.size)
            items.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if(selected) 1 else 0)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressFields> {
        override fun createFromParcel(parcel: Parcel): AddressFields {
            val id = if (parcel.readInt() == 0) null else parcel.readInt()
            val areaId = if (parcel.readInt() == 0) null else parcel.readInt()
            val slug = parcel.readString()
            val fillStreet = parcel.readString()
            val editable = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val byPhone = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val name = parcel.readString()
            val text = parcel.readString()
            val coordinates = parcel.readString()
            val items = if (parcel.readInt() == 0) null
            else mutableListOf<AddressFieldItems>().apply {
                // The range end is read from the Parcel once, before the loop runs, so this
                // consumes the count written ahead of the items.
                for (i in 0 until parcel.readInt())
                    add(AddressFieldItems.createFromParcel(parcel))
            }
            val selected = parcel.readInt() != 0
            val phone = parcel.readString()

            return AddressFields(
                id, areaId, slug, fillStreet, editable, byPhone, name, text, coordinates, items,
                selected, phone
            )
        }

        override fun newArray(size: Int): Array<AddressFields?> {
            return arrayOfNulls(size)
        }
    }
}
