/*
 * Product holds a catalog item with its SKUs and optional brand, category, subcategory and
 * customization flag, and is made Parcelable by hand. writeToParcel writes fields in a fixed
 * order, putting an int marker before each nullable field: 0 for null, 1 for present. The CREATOR
 * reads them back in the same order, so any change to one side must be matched on the other.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Product(
    val id: String,
    val image: Media,
    val name: String,
    val skus: List<SkuItem>,
    val slug: String,
    val defaultSkuId: Int?,
    val brand: Brand?,
    val category: Category?,
    val subcategory: Category?,
    val isCustomizable: Boolean?
) : CoreReceivedModel, Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Product> {
            override fun createFromParcel(parcel: Parcel): Product {
                // Named arguments are evaluated in source order, so the parcel is read in the same
                // sequence that writeToParcel wrote it.
                return Product(
                    id = parcel.readString()!!,
                    image = Media.CREATOR.createFromParcel(parcel),
                    name = parcel.readString()!!,
                    skus = List(parcel.readInt()) {
                        SkuItem.CREATOR.createFromParcel(parcel)
                    },
                    slug = parcel.readString()!!,
                    defaultSkuId = if (parcel.readInt() == 0)null else parcel.readInt(),
                    brand = if (parcel.readInt() == 0) null else Brand.CREATOR.createFromParcel(parcel),
                    category = if (parcel.readInt() == 0) null else parcelableCreator<Category>().createFromParcel(parcel),
                    subcategory =if (parcel.readInt() == 0)null else parcelableCreator<Category>().createFromParcel(parcel),
                    isCustomizable = if (parcel.readInt() == 0)null else parcel.readInt()!=0,
                )
            }

            override fun newArray(size: Int): Array<out Product?> {
                return Array(size){null}
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        image.writeToParcel(parcel,flags)
        parcel.writeString(name)
        parcel.writeInt(skus.count())
        for (s in skus){
            s.writeToParcel(parcel,flags)

        }
        parcel.writeString(slug)

        // For example, an id of 7 is written as 1 and then 7, while null is written as a single 0.
        if (defaultSkuId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(defaultSkuId)
        }

        if (brand == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            brand!!.writeToParcel(parcel, flags)
        }

        if (category == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            category!!.writeToParcel(parcel, flags)
        }

        if (subcategory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subcategory!!.writeToParcel(parcel, flags)
        }

        if (isCustomizable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCustomizable!!) 1 else 0)
        }

    }
}
