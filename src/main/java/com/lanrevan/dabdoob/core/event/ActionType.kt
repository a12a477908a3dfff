/*
 * Names the kinds of user action as fixed constants, each paired with a readable label; the enum
 * has no logic, so callers pick a constant and read its label.
 */
package com.lanrevan.dabdoob.core.event

/**
 * The label is kept apart from the constant name: renaming LOG_OUT leaves "Log out" unchanged, and
 * editing a label leaves the name that code refers to untouched.
 */
enum class ActionType(val label: String) {
  REMOVE("Remove"),
  DELETE("Delete"),
  SUBMIT("Submit"),
  COMPLETE_PENDING_PURCHASE("Complete Pending Payment"),
  CATEGORIES("Categories"),
  CATEGORIES_LIST("Categories List"),
  BRAND("Brand"),
  BRAND_LIST("Brand List"),
  CATEGORY("Category"),
  SUBCATEGORY("Subcategory"),
  ATTRIBUTE("Attribute"),
  COLLECTION("Collection"),
  PRODUCT("Product"),
  FEED("feed"),
  PRODUCT_LIST("Products List"),
  URL("URL"),
  REDEEM("Redeem"),
  CHARGE("Charge"),
  URL_IN_APP("URL In-App"),
  OPEN_URL_IN_APP("Open URL in App"),
  OPEN_URL("Open URL"),
  LOGIN("Login"),
  NORMAL("Normal"),
  REGISTER("Register"),
  OLD_USER_LOGIN("Old User Login"),
  CONTINUE_AS_GUEST("Continue as Guest"),
  FORGOT_PASSWORD("Forgot Password"),
  LOG_OUT("Log out"),
  SEND_AN_EMAIL("Send an Email"),
  VOICE_CALL("Voice Call"),
  LIVE_CHAT("Live Chat"),
  ENABLE("Enable"),
  DISABLE("Disable"),
  UPDATE("Update"),
  RESET("Reset"),
  PAY("Pay"),
  SHARE("Share"),
  SEARCH_BOX("Search Box"),
  BARCODE("Barcode"),
  RECENT_SEARCH("Resent Searches"),
  POPULAR_SEARCH("Popular Searches"),
  ADD("Add")
}
