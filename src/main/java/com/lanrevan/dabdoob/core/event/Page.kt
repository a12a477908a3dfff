/*
 * Names the app's pages, each with a string value, and makes Page Parcelable. writeToParcel stores
 * the constant's name, and PageCreator turns that name back into the same constant through
 * valueOf.
 */
package com.lanrevan.dabdoob.core.event

import android.os.Parcel
import android.os.Parcelable

/**
 * Several values are shared, such as "slider" for BANNER_HOME and SLIDER, or "next" for UP and
 * NEXT, so a value can point to more than one constant. Parceling relies on the unique name
 * instead.
 */
enum class Page(val value: String) : Parcelable {
  CART("cart"),
  NOTIFYLIST("notify_list"),
  GIFT_OPTIONS_LIST("customizations"),
  GIFT_CARD("gift_card"),
  SPLASH("splash"),
  PRODUCT_DETAIL("product_details"),
  SKU_VIDEO("sku_video"),
  SKU("sku"),
  PRODUCT("product"),
  RELATED_PRODUCT("Related Products"),
  SEARCH("search"),
  SEARCH_LIST("search_list"),
  BANNER_HOME("slider"),
  SLIDER("slider"),
  COLLECTION_HOME("collection"),
  COLLECTION("collection"),
  CCOLLECTION("Collection"),
  CATEGORY("category"),
  TAG("tag"),
  BRAND("brand"),
  BRANDS("Brands"),
  BRAND_LIST("brand_list"),
  PRODUCT_LIST("product_list"),
  PRODUCT_CELL("Product Cell"),
  CUSTOMIZATIONS("customizations"),
  ATTREBUTE("attribute"),
  WIDGET("widget"),
  CATEGORIES_HOME("category"),
  CATEGORIES("category_list"),
  CCATEGORIES("Categories"),
  HOME("home"),
  menu("menu"),
  HOME_PAGE("homepage"),
  VIDEO("video"),
  VIDEO_FEED("video_feed"),
  VIDEO_LIST("video_list"),
  VIDEOS("Videos"),
  FEED("feed"),
  FEED_LIST("feed_list"),
  SHARE("share"),
  ON_BOARDING("onboarding"),
  SETTING("setting"),
  WALLET("wallet"),
  SUBMIT_ORDER("checkout"),
  ORDER_DETAILS("order_details"),
  LOGIN_SIGNUP("Login/Sign up Page"),
  MENU("menu"),
  SEARCH_RESULT("Search Results"),
  POPULAR("Popular Searches"),
  EMPTY(""),
  SUGGESTION_MODAL("Suggestion Modal"),
  NOTIFY_LIST("notify_list"),
  FACE_BOOK("facebook"),
  GOOGLE("google"),
  UP("next"),
  DOWN("previous"),
  FRIST("first"),
  NEXT("next"),
  PREVIOUS("previous"),
  Offers("offers"),
  Offer("offer"),
  NOTIFICATION_CENTER("Notification Center"),
  MY_ORDERS("my_orders"),
  ACTIVE_ORDER_BANNER("active_order_banner");


  /**
   * Returns 0 because the parcel holds only a string and no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
  }

  class PageCreator : Parcelable.Creator<Page> {
    override fun createFromParcel(parcel: Parcel): Page {
      // Throws if the string is null (!!) or if it matches no constant name (valueOf), so a parcel
      // holding a name that is not declared here cannot be read.
      return valueOf(parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<Page?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Page> = PageCreator()
  }
}
