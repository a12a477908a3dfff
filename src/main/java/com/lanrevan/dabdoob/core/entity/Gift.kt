/*
 * Bundles an optional gift card, optional wrapping and custom text, and writes them into a Parcel
 * by hand. writeToParcel puts a 0/1 presence flag before each optional object and then the text.
 * createFromParcel reads in that same order, so both sides must change together.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Gift(
		var card: GiftCard?,
		var wrapping: Wrapping?,
		var customtext: String?
) : CoreReceivedModel, Parcelable {
		companion object CREATOR : Parcelable.Creator<Gift> {
				override fun createFromParcel(parcel: Parcel): Gift {
						return Gift(
								if (parcel.readInt() == 0) null else GiftCard.createFromParcel(parcel),
								if (parcel.readInt() == 0) null else parcelableCreator<Wrapping>().createFromParcel(parcel),
								parcel.readString()
						)
				}

				override fun newArray(size: Int): Array<Gift?> {
						return arrayOfNulls(size)
				}
		}

		override fun describeContents(): Int {
				return 0
		}

		override fun writeToParcel(parcel: Parcel, flags: Int) {
				// On reading, a flag of 0 gives null and any other value makes the following
				// object be read.
				if (card == null) parcel.writeInt(0)
				else {
						parcel.writeInt(1)
						card?.writeToParcel(parcel, flags)
				}
				if (wrapping == null) parcel.writeInt(0)
				else {
						parcel.writeInt(1)
						wrapping?.writeToParcel(parcel, flags)
				}
				parcel.writeString(customtext)
		}

}
