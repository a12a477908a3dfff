/*
 * Carries a video's url, type, id and two cover URLs, and flattens them into a Parcel as four
 * strings and one int. The Parcel constructor reads them back in the same order. SkuItem writes
 * this object after a flag of 1 when its skuVideo is present.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable

data class SkuVideo (val url: String, val type: String, val id: Int, val verticalCoverUrl: String, val horizontalCoverUrl: String): CoreReceivedModel , Parcelable {
  constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readInt(),
      parcel.readString()!!,
      parcel.readString()!!) {
  }


  /**
   * Write order must stay in step with the Parcel constructor's read order.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(url)
    parcel.writeString(type)
    parcel.writeInt(id)
    parcel.writeString(verticalCoverUrl)
    parcel.writeString(horizontalCoverUrl)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<SkuVideo> {
    override fun createFromParcel(parcel: Parcel): SkuVideo {
      return SkuVideo(parcel)
    }

    override fun newArray(size: Int): Array<SkuVideo?> {
      return arrayOfNulls(size)
    }
  }
}
