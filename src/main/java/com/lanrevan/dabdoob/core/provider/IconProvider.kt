/*
 * Resolves a string identifier for each icon role in the app by handing a fixed key and name to
 * LanguageManager.getValue and turning a null answer into an empty string. Every property is a
 * computed getter that repeats the lookup on each read, so nothing is cached and a later read
 * reflects whatever the manager returns at that moment. The object keeps no state of its own, so
 * properties can be read in any order and from any screen.
 */
package com.lanrevan.dabdoob.core.provider

import db.LanguageManager

/**
 * Single source of truth for all app icon identifiers.
 */
object IconProvider {

    // Looks up the icon for the given key, falling back to an empty string.
    fun getIconName(ncsKey: String, name: String): String {
        // Both arguments reach LanguageManager.getValue unchanged, and orEmpty guarantees a
        // non-null String, so a missing value shows up as an empty identifier that callers must
        // tolerate rather than as a null. Example: reading back calls getValue("back",
        // "g_arrow-back-outline") and returns its result, or an empty string if that result was
        // null.
        return LanguageManager.getValue(ncsKey, name).orEmpty()
    }

    // --- Navigation & General ---
    val back: String get() = getIconName("back", "g_arrow-back-outline")
    val close: String get() = getIconName("close", "Close")
    val home: String get() = getIconName("home", "Home")
    /**
     * This block-bodied getter behaves exactly like the expression-bodied ones: each read of
     * setting performs a fresh lookup under the key "setting".
     */
    val setting: String get() {
        return getIconName("setting", "Settings")

    }
    val support: String get() = getIconName("support", "Support")
    val quit: String get() = getIconName("quit", "g_quit")

    // --- Search & Cards ---
    val magnify: String get() = getIconName("magnify", "Magnify")
    val addIcon: String get() = getIconName("addIcon", "Add")
    val emptyCard: String get() = getIconName("emptyCard", "shopping-bag")
    /**
     * It shares the name "Magnify" with magnify but uses its own key, so the two can resolve to
     * different values, and editing one pair leaves the other untouched.
     */
    val emptySearch: String get() = getIconName("emptySearch", "Magnify")
    val noProduct: String get() = getIconName("noProduct", "Parcel")

    // --- PIN ---
    val pinOutline: String get() = getIconName("pinOutline", "g_pin-outline")

    // --- Phone & Country ---
    val phoneIcon: String get() = getIconName("phoneIcon", "g_phone")



    // --- User & Profile ---
    val faceBookIcon: String get() = getIconName("faceBookIcon", "Facebook")
    val googleIcon: String get() = getIconName("googleIcon", "Google")
    val emailIcon: String get() = getIconName("emailIcon", "g_email-outline")
    val user: String get() = getIconName("user", "User")

    // --- Orders & Gift ---
    val arrowDown: String get() = getIconName("arrowDown", "g_QvK1xuwg6yAvT5li")
    val giftCard: String get() = getIconName("giftCard", "gift-card")
    val giftCardMenu: String get() = getIconName("giftCardMenu", "GiftCard")
    val gift: String get() = getIconName("gift", "gift-01")
    val giftOutLine: String get() = getIconName("giftOutLine", "g_gift-outline")
    val qrCodeIcon: String get() = getIconName("qrCodeIcon", "QR")
    /**
     * The key here is "Play", not the property name, so renaming playIconIdentifier changes
     * nothing in the lookup, while changing the first argument does.
     */
    val playIconIdentifier: String get() = getIconName("Play", "Play")

    // --- Checkmarks & Toast ---
    val toastSuccess: String get() = getIconName("toastSuccess", "g_checkmark-outline")
    /**
     * It passes the same name argument as toastSuccess under a different key, so the two are
     * looked up separately on every read.
     */
    val checkMark: String get() = getIconName("checkMark", "g_checkmark-outline")

    // --- Forgot Password ---
    val forgotPasswordHeader: String get() = getIconName("forgotPasswordHeader", "forgot-pass")
    val chevronRight: String get() = getIconName("chevronRight", "ChevronRight")

    // --- Visibility ---
    val eye: String get() = getIconName("eye", "Eye")
    val eyeHidden: String get() = getIconName("eyeHidden", "Eye-Hidden")

    val forwardArrow: String get() = getIconName("forwardArrow", "g_arrow-ios-forward-outline")

    // --- Result Actions ---
    val submitOrder: String get() = getIconName("submitOrder", "g_done-all-outline")
    /**
     * The key "CheckmarkCircle" starts with a capital, unlike the property, and is passed exactly
     * as written.
     */
    val checkmarkCircle: String get() = getIconName("CheckmarkCircle", "Checkmark-Circle")

    // --- Aliases (used in specific contexts) ---
    val messageIcon: String get() = getIconName("messageIcon", "g_message-square-outline")
    val logout: String get() = getIconName("logout", "Signout")
    val date: String get() = getIconName("date", "g_date")
    val edit: String get() = getIconName("edit", "g_edit-outline")
    val giftIcon: String get() = getIconName("giftIcon", "GiftBox")
    val chatIcon: String get() = getIconName("chatIcon", "Live-Chat")
    /**
     * It passes the same name "Delivery" as delivery further down, under a separate key.
     */
    val carIcon: String get() = getIconName("carIcon", "Delivery")
    val cartIcon: String get() = getIconName("cartIcon", "Cart")
    val drawerIcon: String get() = getIconName("drawerIcon", "Menu-Alt")
    val shareIcon: String get() = getIconName("shareIcon", "Share")
    val askIcon: String get() = getIconName("askIcon", "Question-Circle")
    val toy: String get() = getIconName("toy", "Toy")
    /**
     * The name "Paper" also appears under settingTermsAndConditionIcon with a different key.
     */
    val paper: String get() = getIconName("paper", "Paper")
    val wallet: String get() = getIconName("wallet", "Wallet")

    // --- Settings ---
    val settingPhoneNumber: String get() = getIconName("settingPhoneNumber", "Call")
    val settingNotifyMeList: String get() = getIconName("settingNotifyMeList", "NotifyMe-List")
    val settingNotificationIcon: String get() = getIconName("settingNotificationIcon", "Bell")
    val settingPasswordIcon: String get() = getIconName("settingPasswordIcon", "Lock")
    val settingDeleteAccountIcon: String get() = getIconName("settingDeleteAccountIcon", "User-Delete")
    val settingAppVersionNameIcon: String get() = getIconName("settingAppVersionNameIcon", "Code-Circle")
    val settingLanguagesIcon: String get() = getIconName("settingLanguagesIcon", "World")
    val settingRefundIcon: String get() = getIconName("settingRefundIcon", "package-delivery-return")
    /**
     * This getter and the next few have no declared type; Kotlin infers String from getIconName,
     * so changing that function's return type would change these properties too.
     */
    val settingPrivacyIcon get() = getIconName("settingPrivacyIcon", "Shield")
    val settingTermsAndConditionIcon get() = getIconName("settingTermsAndConditionIcon", "Paper")
    val settingEditIcon get() = getIconName("settingEditIcon", "Pen")
    val settingEmail get() = getIconName("settingEmail", "Mail")

    // --- Toy Detail ---
    val plus: String get() = getIconName("plus", "Plus-Circle")
    val minus: String get() = getIconName("minus", "Minus-Circle")
    val barcode: String get() = getIconName("barcode", "Barcode")
    val heartIcon: String get() = getIconName("heartIcon", "Heart")
    val shareAltIcon: String get() = getIconName("shareAltIcon", "Share-Alt")
    /**
     * mute and unmute likewise rely on the inferred String type.
     */
    val mute get() = getIconName("mute", "Mute")
    val unmute get() = getIconName("unmute", "Unmute")

    // --- Toy Card ---
    val checkedIcon: String get() = getIconName("checkedIcon", "Checked")
    val uncheckIcon: String get() = getIconName("uncheckIcon", "Unchecked")
    /**
     * The key string matches the property spelling; the key, not the property name, is what the
     * lookup receives.
     */
    val redioDefult: String get() = getIconName("redioDefult", "Radio-Default")
    val redioSelected: String get() = getIconName("redioSelected", "Radio-Selected")

    // --- Theme ---
    val arrowUpCircle: String get() = getIconName("arrowUpCircle", "ArrowUp-Circle")

    // --- Privacy ---
    val location: String get() = getIconName("location", "Location")
    val currentLocation: String get() = getIconName("currentLocation", "Current-Location")
    val download: String get() = getIconName("download", "Download")

    // --- Empty State ---
    val circularCheck get() = getIconName("circularCheck", "check_circular")
    val closeCicle: String get() = getIconName("closeCicle", "Close-Circle")

    // --- MyOrders ---
    val customText get() = getIconName("customText", "Custom-Text")

    // --- Offers / Rewards ---
    val offers: String get() = getIconName("offers", "Offers")
    val referral: String get() = getIconName("referral", "Referral")

    // --- Delete Account ---
    val delete: String get() = getIconName("delete", "Trash")

    // --- Place Order ---
    val addresses: String get() = getIconName("addresses", "Addresses")
    /**
     * Key and name are both "size", in lowercase, passed through unchanged.
     */
    val size: String get() = getIconName("size", "size")
    val delivery: String get() = getIconName("delivery", "Delivery")

    // --- Social ---
    val copy: String get() = getIconName("copy", "Copy")

    // --- Dashboard ---
    val invoice get() = getIconName("invoice", "Invoice")
    /**
     * New icons follow the same pattern: a computed getter calling getIconName with its own key
     * and name.
     */
    val orderList: String get() = getIconName("orderList", "Order-List")

}
