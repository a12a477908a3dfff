/*
 * Carries a cart product's id, slug, name, optional brand and categories, customisation flag and
 * optional description, and flattens it into a Parcel. writeToParcel and CREATOR.createFromParcel
 * work as a pair that writes and reads each field in the same sequence. Each nested object is
 * preceded by a presence marker, so a new field must go in the same position in both methods.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class CartProduct(
    val productId: Int,
    val slug: String?,
    val productName: String,
    val brand: Brand?,
    val category: Category?,
    val subcategory: Category?,
    val isCustomizable: Boolean,
    val description: String? = null
): CoreReceivedModel, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productId)
        parcel.writeString(slug)
        parcel.writeString(productName)
        // A 0 marks a missing brand, and a 1 means the brand's own fields follow inline. The
        // reader checks this int before building a Brand, so leaving it out would shift every
        // later field.
        if (brand == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            brand.writeToParcel(parcel, flags)
        }
        if (category == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            category.writeToParcel(parcel, flags)
        }
        if (subcategory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subcategory.writeToParcel(parcel, flags)
        }
        // Stored as an int, 1 for true and 0 for false. The reader treats any non-zero value as
        // true.
        parcel.writeInt(if (isCustomizable) 1 else 0)
        parcel.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<CartProduct> {
        override fun createFromParcel(parcel: Parcel): CartProduct {
            // Kotlin evaluates the arguments left to right, and that keeps the reads aligned with
            // the writes. productName is asserted non-null, so a null name in the Parcel throws.
            return CartProduct(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else Brand.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<Category>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<Category>().createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CartProduct?> {
            return arrayOfNulls(size)
        }
    }
}
