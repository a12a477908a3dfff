/*
 * Describes an area that may hold child areas and moves it through an Android Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together or every later field is misread. Strings rely on writeString/readString carrying null
 * themselves, and name is read with a non-null assertion.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class AreasItem(
  val id: Int,
  var slug: String?,
  val isChild: Boolean,
  val items: List<AreasItem>?,
  var name: String,
  val center: Center?,
  val isSelected: Boolean? = false,
  var parentName: String? = "",
  var isParent: Boolean? = false,
  var parentId: Int? = 0,
  val defaultArea: Int?
) : CoreReceivedModel, Parcelable {
  // Nullable values are preceded by a 0/1 presence flag
  constructor(parcel: Parcel) : this(
      parcel.readInt(),
      parcel.readString(),
      parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else List(parcel.readInt()) { CREATOR.createFromParcel(parcel) },
      parcel.readString()!!,
      if (parcel.readInt() == 0) null else parcelableCreator<Center>().createFromParcel(parcel),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt(),
      if (parcel.readInt() == 0) null else parcel.readInt()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeInt(id)
      writeString(slug)
      // Booleans travel as ints, writing 1 for true and 0 for false, and reading treats any
      // nonzero value as true.
      writeInt(if (isChild) 1 else 0)
      val items = items
      if (items == null) {
        writeInt(0)
      } else {
        writeInt(1)
        // The child count goes before the children, so the constructor's List(size) reads exactly
        // that many nested items by recursing through CREATOR.
        writeInt(items.size)
        for (item in items) {
          item.writeToParcel(this, flags)
        }
      }
      writeString(name)
      val center = center
      if (center == null) {
        writeInt(0)
      } else {
        writeInt(1)
        center.writeToParcel(this, flags)
      }
      val isSelected = isSelected
      if (isSelected == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(if (isSelected) 1 else 0)
      }
      writeString(parentName)
      val isParent = isParent
      if (isParent == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(if (isParent) 1 else 0)
      }
      // Example: a parentId of 7 writes 1 then 7, while a null parentId writes only 0 and the
      // reader skips the value.
      val parentId = parentId
      if (parentId == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(parentId)
      }
      val defaultArea = defaultArea
      if (defaultArea == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(defaultArea)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * It is named CREATOR so the Parcelable framework finds it as the class's static creator field.
   */
  companion object CREATOR : Parcelable.Creator<AreasItem> {
    override fun createFromParcel(parcel: Parcel): AreasItem {
      return AreasItem(parcel)
    }

    override fun newArray(size: Int): Array<AreasItem?> {
      return arrayOfNulls(size)
    }
  }

}
