/*
 * Carries the data for a product detail screen and hand-writes Android's Parcelable support so it
 * can travel between components. writeToParcel writes each field in declaration order, and the
 * secondary constructor reads them back in exactly that order. Nested Brand, Category, SkuItem and
 * LocalCart objects write themselves inline rather than through writeParcelable. Booleans travel
 * as 1 or 0, and the nullable cart is preceded by a presence flag.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class ProductDetailModel(
    val productId: Int,
    val productSlug: String,
    val productName: String,
    val productBrand: Brand,
    val productCategory: Category,
    val productSubcategory: Category,
    val isCustomizable: Boolean,
    val skuItem: SkuItem,
    val localCart: LocalCart?,
    val localCartCount: Int,
    val currency: String,
    val isRtl: Boolean
) : Parcelable {
    /**
     * Every read must match writeToParcel in type and order, or later fields are read from the
     * wrong bytes; strings use !!, so a null string in the parcel throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        Brand.CREATOR.createFromParcel(parcel),
        parcelableCreator<Category>().createFromParcel(parcel),
        parcelableCreator<Category>().createFromParcel(parcel),
        parcel.readInt() != 0,
        SkuItem.CREATOR.createFromParcel(parcel),
        // A leading flag tells whether a local cart follows
        if (parcel.readInt() == 0) null else LocalCart.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productId)
        parcel.writeString(productSlug)
        parcel.writeString(productName)
        productBrand.writeToParcel(parcel, flags)
        productCategory.writeToParcel(parcel, flags)
        productSubcategory.writeToParcel(parcel, flags)
        parcel.writeInt(if (isCustomizable) 1 else 0)
        skuItem.writeToParcel(parcel, flags)
        // A 0 flag means no cart, while a 1 flag is followed by the cart's own data; the
        // constructor checks this flag the same way.
        if (localCart == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            localCart.writeToParcel(parcel, flags)
        }
        parcel.writeInt(localCartCount)
        parcel.writeString(currency)
        parcel.writeInt(if (isRtl) 1 else 0)
    }

    /**
     * 0 means the contents carry no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up a static field with that name to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ProductDetailModel> {
        override fun createFromParcel(parcel: Parcel): ProductDetailModel {
            return ProductDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<ProductDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
