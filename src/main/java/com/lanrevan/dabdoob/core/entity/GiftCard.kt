/*
 * Holds sender, message and recipient text and parcels them as three strings. The strings are read
 * back by position, so writeToParcel and createFromParcel must keep the same from, message, to
 * order. Gift embeds this layout inside its own parcel.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable

data class GiftCard(
		val from: String?,
		val message: String?,
		val to: String?
) : CoreReceivedModel, Parcelable {
		companion object CREATOR : Parcelable.Creator<GiftCard> {
				override fun createFromParcel(parcel: Parcel): GiftCard {
						return GiftCard(parcel.readString(), parcel.readString(), parcel.readString())
				}

				override fun newArray(size: Int): Array<GiftCard?> {
						return arrayOfNulls(size)
				}
		}

		override fun describeContents(): Int {
				return 0
		}

		override fun writeToParcel(parcel: Parcel, flags: Int) {
				parcel.writeString(from)
				parcel.writeString(message)
				parcel.writeString(to)
		}

}
