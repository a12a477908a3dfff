/*
 * Holds received item data (id, slug, media, price, notice, buy limit, name, optional video) and
 * makes it Parcelable so it can travel in an Android Parcel. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor reads them back in exactly that order. Nested Media,
 * Price, Notice and SkuVideo values write themselves and are read back through their CREATORs.
 * getCartSku copies a subset of fields into a CartSku tied to a given CartProduct.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable

data class SkuItem (val id: String, val slug: String,val media: List<Media>,
                    val price: Price,val published: Int,val notice: Notice?,
                    var willNotify: Boolean = false,val buyLimit: Int,
                    val name: String, val skuVideo: SkuVideo?): CoreReceivedModel , Parcelable{
  /**
   * Each read must match writeToParcel's order one for one, or every later value is misaligned.
   * The media count comes first, then that many Media entries.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readString()!!,
      List(parcel.readInt()) { Media.CREATOR.createFromParcel(parcel) },
      Price.CREATOR.createFromParcel(parcel),
      parcel.readInt(),
      if (parcel.readInt() == 0) null else Notice.CREATOR.createFromParcel(parcel),
      parcel.readInt() != 0,
      parcel.readInt(),
      parcel.readString()!!,
  if (parcel.readInt() != 0) SkuVideo.CREATOR.createFromParcel(parcel) else null) {
  }

  /**
   * Only id, media, price, buyLimit, name and slug are carried over; published, notice, willNotify
   * and skuVideo are dropped.
   */
  fun getCartSku(cartProduct: CartProduct): CartSku{
    return CartSku(id,media,price,buyLimit,name,slug,cartProduct)
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(slug)
    parcel.writeInt(media.size)
    for (media1 in media) {
      media1.writeToParcel(parcel,flags)
    }
    price.writeToParcel(parcel,flags)
    parcel.writeInt(published)
    if (notice == null)
      parcel.writeInt(0)
    else{
      parcel.writeInt(1)
      notice.writeToParcel(parcel, flags)
    }
    // Stored as 1 or 0; the constructor reads any nonzero value as true.
    parcel.writeInt(if(willNotify) 1 else 0)
    parcel.writeInt(buyLimit)
    parcel.writeString(name)

    if (skuVideo == null)
      parcel.writeInt(0)
    else{
      parcel.writeInt(1)
      skuVideo.writeToParcel(parcel,flags)
    }

  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<SkuItem> {
    override fun createFromParcel(parcel: Parcel): SkuItem {
      return SkuItem(parcel)
    }

    override fun newArray(size: Int): Array<SkuItem?> {
      return arrayOfNulls(size)
    }
  }
}
