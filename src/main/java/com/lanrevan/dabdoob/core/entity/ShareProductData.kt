/*
 * Carries five nullable strings identifying a shared product and lets Android pass them between
 * components as a Parcelable. The Parcel constructor must read fields in the same order
 * writeToParcel writes them.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable

data class ShareProductData(
    val countryId: String?,
    val areaId: String?,
    val productId: String?,
    val fullAction: String?,
    val skuId: String?
):Parcelable {
    /**
     * Reads countryId, areaId, productId, fullAction and skuId in that order. Reordering either
     * side without the other would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryId)
        parcel.writeString(areaId)
        parcel.writeString(productId)
        parcel.writeString(fullAction)
        parcel.writeString(skuId)
    }

    /**
     * Returns 0 because only strings are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ShareProductData> {
        override fun createFromParcel(parcel: Parcel): ShareProductData {
            return ShareProductData(parcel)
        }

        override fun newArray(size: Int): Array<ShareProductData?> {
            return arrayOfNulls(size)
        }
    }
}
