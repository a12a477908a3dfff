/*
 * Price value that is both a received model and an Android Parcelable. writeToParcel and
 * Creator.createFromParcel must keep the same field order: oldPrice, price, then badge, vat and
 * rawPrice, each of those three behind an int presence flag.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcelable

data class Price(
    val oldPrice: String?,
    val price: String?,
    val badge: Badge?,
    val vat: Boolean?,
    val rawPrice:Float?
) : CoreReceivedModel ,Parcelable{
    companion object { @JvmField val CREATOR: Parcelable.Creator<Price> = Creator() }

    class Creator : Parcelable.Creator<Price> {
        /**
         * A 0 flag yields null; otherwise the value follows. For vat, a nonzero int means true.
         */
        override fun createFromParcel(source: android.os.Parcel): Price = Price( source.readString(), source.readString(),
            if (source.readInt() == 0) null else Badge.CREATOR.createFromParcel(source),if (source.readInt() == 0) null else source.readInt()!=0
            , if (source.readInt() == 0) null else source.readFloat()
            )
        override fun newArray(size: Int): Array<Price?> = arrayOfNulls(size)
    }

    /**
     * Any non-null oldPrice counts as a discount, even one equal to price.
     */
    fun hasDiscount(): Boolean = oldPrice != null

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) { dest.writeString(this.oldPrice)
        dest.writeString(this.price)
        if (badge == null) dest.writeInt(0) else { dest.writeInt(1)
            this.badge.writeToParcel(dest, flags)
        }
        if (vat == null) dest.writeInt(0) else { dest.writeInt(1)
            dest.writeInt(if(vat)1 else 0)
        }
        if (rawPrice == null) dest.writeInt(0) else { dest.writeInt(1)
            dest.writeFloat(rawPrice)
        }

    }
}
