/*
 * Holds a received validation rule, with a required type and an optional message and value, and
 * copies it to and from an Android Parcel.
 */
package com.lanrevan.dabdoob.core.entity.address_fields

import android.os.Parcel
import android.os.Parcelable
import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class Validation(
    val message: String?,
    val type: String,
    val value: String?
):CoreReceivedModel,Parcelable{
    override fun describeContents(): Int = 0

    /**
     * Fields are written as message, type, value, and createFromParcel reads them back in that
     * same order, so the two must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeString(message)
            writeString(type)
            writeString(value)

        }
    }

    class Creator : Parcelable.Creator<Validation> {

        /**
         * A null in the type slot throws at the !! assertion.
         */
        override fun createFromParcel(parcel: Parcel): Validation =
            Validation(parcel.readString(), parcel.readString()!!, parcel.readString())

        override fun newArray(size: Int): Array<Validation?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Validation> = Creator()
    }

}
