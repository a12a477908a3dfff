/*
 * Maps each tracked event to a display label; the enum has no behaviour of its own, so any event
 * text a caller sends comes from label rather than from the constant name.
 */
package com.lanrevan.dabdoob.core.event

/**
 * Labels often differ from the constant names, so match on the constant and not on the text:
 * OPEN_PRODUCT carries "Product Viewed" and BANNER_CLICKED carries "Banner Viewed", and a search
 * for "Open Product" would find neither.
 */
enum class Event(val label: String) {
  REMOVE_FROM_CARD(label = "SKU Removed"),
  ADD_TO_CART("SKU Added"),
  CART_CHECKOUT("Checkout Viewed"),
  SUBMIT_ORDER("Order Completed"),
  ORDER_DETAIL_VIEWED("Order Detail Viewed"),
  ACTIVE_ORDER_BANNER_CLOSED("Active Order Banner Closed"),
  FIRST_SUBMIT_ORDER("First Order Completed"),
  PRODUCT_CHECKOUT(label = "Product Checkout"),
  PRODUCT_SUBMIT("Product Submit"),
  OPEN_PRODUCT("Product Viewed"),
  VIDEO_LIST_VIEWED("Videos List Viewed"),
  SKU_VIDEO_PLAYED("SKU Video Played"),
  NOTIFY_ME("Availability Alert Updated"),
  OPEN_COLLECTION("Collection Viewed"),
  OPEN_BANNER("Open Banner"),
  BANNER_CLICKED(label = "Banner Viewed"),
  OPEN_BRAND("Brand Viewed"),
  SEARCH("Product Searched"),
  OPEN_SPECIAL_ITEM("Open Special Item"),
  WIDGET_CLICK("Widget Viewed"),
  SHARE_PRODUCT("Share Product"),
  SELECT_SKU("Select SKU"),
  OPEN_CATEGORY("Category Viewed"),
  SELECT_SUBCATEGORY("Select Subcategory"),
  SELECT_SUB_ATTRIBUTE("Select Subattribute"),
  REACH_BUY_LIMIT("Reach Buy Limit"),
  SELECT_COUNTRY_AREA("Country Changed"),
  SELECT_LANG("Select Language"),
  OPEN_DEEPLINK("Open Deeplink"),
  A_APY_GIFT_OPTION("Apply Gift Options"),
  OPEN_CATEGORIES("All Categories Viewed"),
  ALL_BRANDS_VIEWED("All Brands Viewed"),
  OPEN_CART("Cart Viewed"),
  CHARGE_WALLET("Charge Wallet"),
  ADD_ADDRESS("Add Address"),
  /**Adjust [Event Names]**/
  ADJUST_SUBMIT_ORDER("[Adjust] Submit Order"),
  REGISTER("User Registered"),
  LOGIN("User Logged In"),
  LOGOUT("User Logged Out"),
  USE_SUPPORT("Use Support"),
  TOGGLE_NOTIFICATION("Toggle Notification"),
  UPDATE_CART("Update Cart"),
  GIFT_CARD("Gift Card"),
  FILTER_APLIED("Filter Applied"),
  OFFER_COPIED("Offer Copied"),
  ACCOUNT_DELETED("Account Deleted")
}
