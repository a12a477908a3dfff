/*
 * Supplies the app's user-facing texts from one singleton, and each entry pairs a translation key
 * with an English default. Most entries go through lookupString, which asks LanguageManager for
 * the key and falls back to the default when the answer equals the key itself. Texts with
 * parameters then go through one of two substitution helpers. lookupStringReplacingAtsign fills
 * every "@" with one value, while lookupStringReplacingPlaceholders fills the first occurrence of
 * each listed placeholder, in list order. No text is cached, so each read repeats the lookup, and
 * a few symbol getters at the end return fixed literals with no lookup at all.
 */
package com.lanrevan.dabdoob.core.provider

import db.LanguageManager

/**
 * The object has no backing fields, because each property is declared with only a custom getter.
 * It keeps no state between reads, and the text it returns depends only on the key, the default
 * and what LanguageManager answers at that moment.
 */
object StringProvider {

    /**
     * This is the pattern most properties follow: the first argument names the translation to
     * fetch, and the second is the English text returned when lookupString finds no translation.
     * Because this is a get() and not an initialiser, the lookup runs again on each read, so a
     * read made after LanguageManager starts answering differently shows the new text.
     */
    val addAddressButton: String
        get() = lookupString("client_buttons_addaddress", "Add Address")

    val addButton: String
        get() = lookupString("client_buttons_add", "Add")

    val addToCartButton: String
        get() = lookupString("client_buttons_addtocart", "Add to Cart")

    val addedToCart: String
        get() = lookupString("client_productdetails_addedtocart", "Added to Cart")

    /**
     * The key mixes upper and lower case, and it is passed exactly as written, so the echo test in
     * lookupString compares the answer against this same spelling.
     */
    val addressFieldsNullError: String
        get() = lookupString("client_errors_missedAddressFields", "Address can't be add, please try again.")

    val addressWillBeAdded: String
        get() = lookupString("client_checkout_shippingaddress_hint", "The address will be added later on by the Playnest team.")

    val age: String
        get() = lookupString("client_filters_age", "Age")

    val allCards: String
        get() = lookupString("client_giftcard_allcards", "All Cards")

    val allOrders: String
        get() = lookupString("client_orders_all", "All")

    val allTags: String
        get() = lookupString("client_productdetails_alltags", "All Tags")

    val amountWillBePaidWithWallet: String
        get() = lookupString("client_checkout_walletbalancemessage", "Total amount will be paid with your wallet.")

    val and: String
        get() = lookupString("client_general_and", "And")

    val apartment: String
        get() = lookupString("client_address_apartment", "Apartment")

    val appNotifications: String
        get() = lookupString("client_notificationcenter_app_notif", "App Notifications")

    val appVersion: String
        get() = lookupString("client_settings_appversion", "App Version")

    val applyButton: String
        get() = lookupString("client_buttons_apply", "Apply")

    val arabic: String
        get() = lookupString("client_settings_arabic", "Arabic")

    val area: String
        get() = lookupString("client_general_area", "Area")

    val balance: String
        get() = lookupString("client_wallet_balance", "Balance")

    val basedOnOtherPeople: String
        get() = lookupString("client_productdetails_similarproductssubtitle", "Based on what other people bought")

    val block: String
        get() = lookupString("client_address_block", "Block")

    val brand: String
        get() = lookupString("client_general_brand", "Brand")

    val brands: String
        get() = lookupString("client_general_brands", "Brands")

    val browseToys: String
        get() = lookupString("client_onboaring_desc_1", "Browse and choose from thousands of toys. Every child deserve to play!")

    val building: String
        get() = lookupString("client_address_building", "Building")

    val buyGiftCardsButton: String
        get() = lookupString("client_buttons_buygiftcards", "Buy Gift Cards")

    val cameraAccessError: String
        get() = lookupString("client_errors_cameraaccessneeded", "Camera Access Needed!")

    val cancelButton: String
        get() = lookupString("client_buttons_cancel", "Cancel")

    val cancelledOrder: String
        get() = lookupString("client_orders_canceled", "Cancelled")

    val card: String
        get() = lookupString("client_telsatia_card", "Card")

    val cardDetails: String
        get() = lookupString("client_giftcards_carddetails", "Card Details")

    val cards: String
        get() = lookupString("client_telsatia_cards", "Cards")

    val cart: String
        get() = lookupString("client_cart_cart", "Cart")

    val cartChangedAlert: String
        get() = lookupString("client_bottomsheets_cartchanged_title", "Cart Changed")

    val cartIsEmpty: String
        get() = lookupString("client_cart_nodatamessage", "Cart is empty, add some toys now!")

    val cartScoreDescriptionUnlocked: String
        get() = lookupString("client_productdetails_freedeliveryenjoy", "Enjoy your shopping!")

    /**
     * The default holds escaped UTF-16 surrogate pairs, which Kotlin joins into single characters.
     * They are shown only when the fallback is used, because a translated text replaces the whole
     * default.
     */
    val cartScoreFreeDelivery: String
        get() = lookupString("client_productdetails_freedelivery", "\uD83D\uDE9A Score FREE delivery!")

    val cartScoreFreeDeliveryUnlocked: String
        get() = lookupString("client_productdetails_freedeliveryunlocked", "\uD83C\uDF89  Free Shipping Unlocked!")

    val categories: String
        get() = lookupString("client_general_categories", "Categories")

    val changeAreaAlert: String
        get() = lookupString("client_myaddresses_changearea_title", "Change Area")

    val changeButton: String
        get() = lookupString("client_buttons_change", "Change")

    val changeCountry: String
        get() = lookupString("client_general_changecountry", "Change Country")

    val chargeButton: String
        get() = lookupString("client_buttons_charge", "Charge")

    val chargeWalletButton: String
        get() = lookupString("client_buttons_chargewallet", "Charge Wallet")

    val checkout: String
        get() = lookupString("client_checkout_checkout", "Checkout")

    val checkoutCode: String
        get() = lookupString("client_checkout_code", "Code")

    val checkoutDeliverDate: String
        get() = lookupString("client_checkout_deliverydate", "Delivery Date")

    val checkoutFrom: String
        get() = lookupString("client_telsatia_from", "from")

    val checkoutItem: String
        get() = lookupString("client_telsatia_item", "Item")

    val checkoutItems: String
        get() = lookupString("client_telsatia_items", "Items")

    val checkoutTo: String
        get() = lookupString("client_telsatia_to", "to")

    /**
     * This passes a line break as the value, so the "@" becomes a newline and not data. With the
     * default, "Enter or choose an amount to charge." ends the first line and "(Good for a faster
     * and much easier purchase.)" forms the second. A translation that has no "@" is returned
     * unchanged on one line.
     */
    val chooseAmountToCharge: String
        get() = lookupStringReplacingAtsign("client_wallet_chooseamount", "Enter or choose an amount to charge.@(Good for a faster and much easier purchase.)", "\n")

    val clickHere: String
        get() = lookupString("client_address_clickhere", "Click Here")

    val closeButton: String
        get() = lookupString("client_buttons_close", "Close")

    val comeJoinUs: String
        get() = lookupString("client_signup_header", "Come Join Us!")

    val confirmButton: String
        get() = lookupString("client_buttons_confirm", "Confirm")

    val confirmPassword: String
        get() = lookupString("client_general_confirmpassword", "Confirm Password")

    val confirmPinButton: String
        get() = lookupString("client_buttons_confirmpin", "Confirm Pin")

    val confirmationLocationTitle: String
        get() = lookupString("client_home_confirmationlocation_title", "Confirm Location")

    val continueAsGuestButton: String
        get() = lookupString("client_buttons_continueasguest", "Continue as Guest")

    val continueButton: String
        get() = lookupString("client_buttons_continue", "Continue")

    val copyButton: String
        get() = lookupString("client_buttons_copy", "Copy")

    val couldNotFindSearch: String
        get() = lookupString("client_search_nodatamessage", "Couldn’t find what you’re looking for. Search something else.")

    val country: String
        get() = lookupString("client_general_country", "Country")

    val couponCard: String
        get() = lookupString("client_checkout_coupongiftcard", "Coupon/Gift Card")

    val currentPassword: String
        get() = lookupString("client_settings_currentpass", "Current Password")

    val customText: String
        get() = lookupString("client_telsatia_customtext", "Custom Text")

    val customerName: String
        get() = lookupString("client_general_customername", "Customer Name")

    val customizations: String
        get() = lookupString("client_checkout_customizations", "Customizations")

    val dabdoobDelivers: String
        get() = lookupString("client_onboaring_title_3", "Playnest Delivers")

    val dabdoobWillDeliver: String
        get() = lookupString("client_onboaring_desc_3", "Sit back, relax and let us do all the work! Playnest will deliver ASAP!")

    val dateAndTime: String
        get() = lookupString("client_orderresults_dateandtime", "Date & Time")

    val deleteAccountAlert: String
        get() = lookupString("client_myaddresses_deleteaccount_message", "Are you sure you want to delete your account? This action CAN NOT be undone.")

    val deleteAccountSettings: String
        get() = lookupString("client_settings_deleteaccount", "Delete Account")

    val deleteAddress: String
        get() = lookupString("client_myaddresses_deleteaddress", "Delete Address")

    val deleteAddressAlert: String
        get() = lookupString("client_myaddresses_deleteaddress_message", "Are you sure you want to delete this address?")

    val deleteButton: String
        get() = lookupString("client_buttons_delete", "Delete")

    val deliveredOrder: String
        get() = lookupString("client_orders_delivered", "Delivered")

    val delivery: String
        get() = lookupString("client_general_delivery", "Delivery")

    val description: String
        get() = lookupString("client_general_description", "Description")

    val details: String
        get() = lookupString("client_general_details", "Details")

    val detectingLocation: String
        get() = lookupString("client_general_detectinglocation", "Detecting Location...")

    val differentOptions: String
        get() = lookupString("client_telsatia_differentoptions", "Different options for each item")

    val digitCodeWallet: String
        get() = lookupString("client_wallet_tweleveberdigitcodes", "12 Digit Code")

    val disableNotification: String
        get() = lookupString("client_notificationcenter_disable_title", "Disable Notifications")

    val disableNotificationDescription: String
        get() = lookupString("client_notificationcenter_disable_desc", "Are you sure? We send some messages weekly with special discounts and offers to you. Don't miss it.")

    val doNotHaveAnyGiftCards: String
        get() = lookupString("client_giftcard_mycards_nodatamessage", "You don’t have any gift cards yet!")

    val doNotServiceInAddress: String
        get() = lookupString("client_myaddresses_wedontservice", "Sorry! We don’t service here.")

    val doNotWantTelsaTiaAlert: String
        get() = lookupString("client_bottomsheets_skipgiftwrap_message", "Are you sure you don’t want any gift options?")

    val editAddress: String
        get() = lookupString("client_general_editaddress", "Edit Address")

    val email: String
        get() = lookupString("client_general_email", "Email")

    val emailAddress: String
        get() = lookupString("client_general_emailaddress", "Email Address")

    val emailNotFoundError: String
        get() = lookupString("client_errors_emailnotfound", "Email not found!")

    val emailNotifications: String
        get() = lookupString("client_notificationcenter_email_notif", "Email Notifications")

    val english: String
        get() = lookupString("client_settings_english", "English")

    val enterCodeOrUseQrCode: String
        get() = lookupString("client_wallet_redeemdescription", "Enter your code manually or use the QR scanner.")

    val enterEmailToReceiveResetPassLinkAlert: String
        get() = lookupString("client_bottomsheets_forgotpass_message", "Please enter you email address and we will send you a link to reset your password.")

    val enterRecipientInfo: String
        get() = lookupString("client_address_sendwithoutaddress_message", "Enter the name and the recipient’s number.")

    val error: String
        get() = lookupString("client_general_error", "Error")

    val expireDate: String
        get() = lookupString("client_giftcards_expiredate", "Expire Date")

    /**
     * It shares its default with expiredOffer below but reads a different key, so a translation
     * can word the two differently while the English fallback stays the same.
     */
    val expired: String
        get() = lookupString("client_orders_expired", "Expired")

    val expiredOffer: String
        get() = lookupString("client_offers_expired", "Expired")

    val extraInfo: String
        get() = lookupString("client_address_extraInfo", "Extra Info")

    val faq: String
        get() = lookupString("client_settings_faq", "Frequently Asked Questions")

    val filter: String
        get() = lookupString("client_filters_filter", "Filter")

    val floor: String
        get() = lookupString("client_address_floor", "Floor")

    val forgotPassword: String
        get() = lookupString("client_general_forgotpassword", "Forgot Password")

    val free: String
        get() = lookupString("client_giftoptons_free", "Free")

    val fullName: String
        get() = lookupString("client_settings_fullname", "Full Name")

    val gender: String
        get() = lookupString("client_filters_gender", "Gender")

    val getReceiptButton: String
        get() = lookupString("client_buttons_getreceipt", "Get Receipt")

    val getStartedButton: String
        get() = lookupString("client_buttons_getstarted", "Get Started")

    val giftCard: String
        get() = lookupString("client_giftcard_giftcard", "Gift Card")

    /**
     * Replacement order is "@", then "#", then "&". A name containing "#" or "&" is therefore
     * searched by the later passes, and the first of those characters it contains is the one
     * replaced. The "#" pair is listed once for each "#" in the default.
     */
    fun giftCardMessage(toBeReplacedWithAtsign: String,
                        toBeReplacedWithSharp: String,
                        toBeReplacedWithAmpersand: String) =

        lookupStringReplacingPlaceholders(
            key = "client_giftcards_share",
            defaultString = "@ has shared a Gift Card with you,# you can use it to charge your Playnest wallet or buy a toy from Playnest application#all you need to do is to either enter the code bellow or scan this QR image shared with you:#&",
            replacementItems = listOf(
                Pair(toBeReplacedWithAtsign, "@"),
                Pair(toBeReplacedWithSharp, "#"),
                Pair(toBeReplacedWithSharp, "#"),
                Pair(toBeReplacedWithSharp, "#"),
                Pair(toBeReplacedWithAmpersand, "&")
            )
        )

    val giftCardRedeemAlert: String
        get() = lookupString("client_bottomsheets_redeemed_message", "Gift card will be redeemed to your wallet.Are you sure you want to do this?")

    val goAhead: String
        get() = lookupString("client_login_secondaryheader", "Go ahead buddy, login!")

    val goHomeButton: String
        get() = lookupString("client_buttons_gohome", "Go Home")

    val goToCartButton: String
        get() = lookupString("client_buttons_gotocart", "Go to Cart")

    val goingAsGuest: String
        get() = lookupString("client_guest_secondaryheader", "Keep going as a guest!")

    val gotItButton: String
        get() = lookupString("client_buttons_gotit", "Got It")

    val guestButton: String
        get() = lookupString("client_buttons_guest", "Guest")

    val haveNotAddedAnyAddress: String
        get() = lookupString("client_myaddresses_myaddresses_nodatamessage", "You haven’t added any address yet!")

    val haveNotOrderedAnything: String
        get() = lookupString("client_orders_nodatamessage", "You haven’t ordered anything yet!")

    val hello: String
        get() = lookupString("client_login_header", "HELLOOO!")

    val helpUsFindYou: String
        get() = lookupString("client_address_helpusfindyoufaster", "Help us find you faster")

    val history: String
        get() = lookupString("client_wallet_history", "History")

    val howHelpYou: String
        get() = lookupString("client_settings_howmaywehelpyou", "How may we help you?")

    val id: String
        get() = lookupString("client_general_id", "ID")

    val inWord: String
        get() = lookupString("client_general_in", "In")

    val inclusiveOfVat: String
        get() = lookupString("client_productdetails_inclusiveofvat", "Inclusive of VAT")

    val invalidCountryCodeError: String
        get() = lookupString("client_errors_entervalidcountrycode", "Please enter a valid country code!")

    val invalidCountryPhoneError: String
        get() = lookupString("client_errors_doesnotmatchthecountry", "Phone Number does not match the country!")

    val invalidEmailError: String
        get() = lookupString("client_errors_emailnotvalid", "Email is not valid!")

    val invalidNumberError: String
        get() = lookupString("client_errors_invalidnumber", "Invalid Number!")

    val invalidPhoneError: String
        get() = lookupString("client_errors_phonenotvalid", "Please Enter a valid phone number!")

    val keepShoppingButton: String
        get() = lookupString("client_buttons_keepshopping", "Keep Shopping")

    val language: String
        get() = lookupString("client_general_language", "Language")

    val letMePickButton: String
        get() = lookupString("client_buttons_noletmepick", "No, Let Me Pick")

    val liveChat: String
        get() = lookupString("client_settings_livechat", "Live Chat")

    val locationDetectingButton: String
        get() = lookupString("client_buttons_detecting_location", "Detecting location")

    val locationDetectionCancelButton: String
        get() = lookupString("client_buttons_manually_detect_location", "No, Choose location manually")

    val locationDetectionConfirmButton: String
        get() = lookupString("client_buttons_confirm_detect_location", "Yes, share my location")

    val locationDetectionTitle: String
        get() = lookupString("client_location_detection_title", "If we have your location, we can do a better job to find what you want and deliver it")

    /**
     * This key lacks the "client_" prefix that most keys here use. It is passed unchanged, so the
     * echo test in lookupString checks for this bare name.
     */
    val locationPermissionRequired2: String
        get() = lookupString("locationPermissionRequired2", "Location Permission Required")

    val logOutAlert: String
        get() = lookupString("client_bottomsheets_logout_message", "Are you sure you want to log out?")

    val loginButton: String
        get() = lookupString("client_buttons_login", "Login")

    val loginForgotPassword: String
        get() = lookupString("client_loginsignup_forgotpassword", "Forgot Password?")

    val loginOrSignUp: String
        get() = lookupString("client_general_loginnoworsignup", "Login now or Sign up")

    val loginOrSignUpToAccessAlert: String
        get() = lookupString("client_bottomsheets_giftcards_message", "Login or Sign up to access Gift Cards.")

    val loginSignUp: String
        get() = lookupString("client_menu_loginsignup", "Login/Sign up")

    val maximumAddToCartError: String
        get() = lookupString("client_errors_cannotaddmoreofthisitem", "Can not add more of this item to your cart")

    val message: String
        get() = lookupString("client_telsatia_message", "message")

    /**
     * The at-sign helper replaces every "@", so minimumCharError("8") with the default gives "At
     * least 8 characters.". If the translated text has no "@", the value is dropped and the text
     * is returned as is.
     */
    fun minimumCharError(value: String) = lookupStringReplacingAtsign("client_errors_minchar", "At least @ characters.", value)

    /**
     * This works like minimumCharError, except that the value fills a maximum. For example,
     * maximumCharError("30") with the default gives "Maximum 30 character is allowed".
     */
    fun maximumCharError(value: String) = lookupStringReplacingAtsign("client_errors_maxnumberchar", "Maximum @ character is allowed", value)

    val myAddress: String
        get() = lookupString("client_myaddresses_myaddresses", "My Addresses")

    val myCards: String
        get() = lookupString("client_giftcard_mycards", "My Cards")

    val myOrders: String
        get() = lookupString("client_orders_myorders", "My Orders")

    val myReferrals: String
        get() = lookupString("client_menu_myreferrals", "My Referrals")

    val name: String
        get() = lookupString("client_general_name", "Name")

    val newAddress: String
        get() = lookupString("client_address_newaddress", "New Address")

    val newOfferBadge: String
        get() = lookupString("client_general_new", "New")

    val newOrderButton: String
        get() = lookupString("client_buttons_neworder", "New Order")

    val newPassword: String
        get() = lookupString("client_settings_newpass", "New Password")

    val newSamePasswordError: String
        get() = lookupString("client_errors_shouldnotbethesame", "New password should not be the same as current password!")

    val nextButton: String
        get() = lookupString("client_buttons_next", "Next")

    val noAreaFound: String
        get() = lookupString("client_area_nodatamessage", "No area found with this name.Try something else.")

    val noButton: String
        get() = lookupString("client_buttons_no", "No")

    val noCancel: String
        get() = lookupString("client_buttons_nocancel", "No, Cancel")

    val noInternetConnection2: String
        get() = lookupString("noInternetConnection2", "no internet connection")

    val noProductsAddedYet: String
        get() = lookupString("client_settings_notifylist_nodatamessage", "No products added yet.")

    val noPromotionsYet: String
        get() = lookupString("client_referral_empty_message", "No ongoing promotions. Please check again later.")

    val noStyle2: String
        get() = lookupString("noStyle2", "No Style")

    val noToysAtTheMoment: String
        get() = lookupString("client_productlist_nodatamessage", "No toys here at the moment.")

    val noTransaction: String
        get() = lookupString("client_wallet_nodatamessage", "No wallet transactions so far.")

    val noWrappingPaperAvailable: String
        get() = lookupString("client_giftoptons_nowrappinghint", "No wrapping papers available for this item.")

    val notAvailableGiftCards: String
        get() = lookupString("client_giftcard_allcards_nodatamessage", "No gift cards available.Please check later.")

    val notSupportedCardError: String
        get() = lookupString("client_errors_paycardnotsupported", "Your card is not supported.Please use another payment method or change your card")

    val notifications: String
        get() = lookupString("client_settings_notifications", "Notifications")

    val notifyMeList: String
        get() = lookupString("client_settings_notifymelist", "Notify Me List")

    val notifyMeOnceAvailable: String
        get() = lookupString("client_productdetails_notifymeonceavailable", "Notify Me Once Available")

    /**
     * The "@" in the default becomes a line break, so the fallback reads "You appear to be
     * offline!" on one line and "Please go back online to use Playnest." on the next.
     */
    val offlineError: String
        get() = lookupStringReplacingAtsign("client_networkfaiur_description", "You appear to be offline!@Please go back online to use Playnest.", "\n")

    val okayButton: String
        get() = lookupString("client_buttons_okay", "Okay")

    val okieDokie: String
        get() = lookupString("client_guest_header", "Okie Dokie!")

    val openApplicationSetting2: String
        get() = lookupString("openApplicationSetting2", "Open application settings")

    val optional: String
        get() = lookupString("client_general_optional", "(Optional)")

    val or: String
        get() = lookupString("client_general_or", "Or")

    val orderId: String
        get() = lookupString("client_orderresults_orderid", "Order ID")

    val orderResult: String
        get() = lookupString("client_orderresults_title", "Order Result")

    val orderSuccessfullySubmitted: String
        get() = lookupString("client_orderresults_success_message", "Your order has been successfully submitted!")

    val orderSummary: String
        get() = lookupString("client_checkout_ordersummary", "Order Summary")

    val other: String
        get() = lookupString("client_orders_other", "Other")

    val outOfStock: String
        get() = lookupString("client_general_outofstock", "Out of Stock")

    val parcel: String
        get() = lookupString("client_orders_parcel", "Parcel")

    val partOfAmountWillBePaidWithWallet: String
        get() = lookupString("client_checkout_walletbalancemessagepartial", "Part of the payment will be paid with your wallet. Please choose a payment method for the rest.")

    val password: String
        get() = lookupString("client_general_password", "Password")

    val passwordMatchError: String
        get() = lookupString("client_errors_shouldbethesame", "Password and Confirm Password do not match.")

    val payNowButton: String
        get() = lookupString("client_buttons_paynow", "Pay Now")

    val payViaWallet: String
        get() = lookupString("client_checkout_payviawallet", "Pay via Wallet")

    val paymentDetails: String
        get() = lookupString("client_checkout_paymentdetails", "Payment Details")

    val paymentFailed: String
        get() = lookupString("client_orderresults_paymentfailed", "Payment Failed")

    val paymentId: String
        get() = lookupString("client_orderresults_paymentid", "Payment ID")

    val paymentMethod: String
        get() = lookupString("client_checkout_paymentmethods", "Payment Method")

    val paymentSuccessful: String
        get() = lookupString("client_orderresults_paymentsuccessfull", "Payment Successful")

    val paymentSummary: String
        get() = lookupString("client_checkout_paymentsummary", "Payment Summary")

    val pendingPayment: String
        get() = lookupString("client_orders_pendingpayment", "Pending Payment")

    /**
     * This key is a plain word that differs from its default only in case. If LanguageManager
     * echoes "phone" back, the == test in lookupString matches and "Phone" is returned. Any other
     * answer is used as given.
     */
    val phone: String
        get() = lookupString("phone", "Phone")

    val phoneNumber: String
        get() = lookupString("client_general_phonenumber", "Phone Number")

    val pickCountryCode: String
        get() = lookupString("client_myaddresses_pickcountrycode", "Pick Country Code")

    val placeBarcode: String
        get() = lookupString("client_scanner_barcodecheck", "Place Barcode within the marked area")

    val placeQrCode: String
        get() = lookupString("client_scanner_qrcheck", "Place QR Code within the marked area")

    val playMakesBetter: String
        get() = lookupString("client_onboaring_title_1", "Play makes better humans")

    val poweredBy: String
        get() = lookupString("client_settings_poweredby", "Powered By")

    val price: String
        get() = lookupString("client_filters_price", "Price")

    val privacyPolicy: String
        get() = lookupString("client_general_privacypolicy", "Privacy Policy")

    val processingOrder: String
        get() = lookupString("client_orders_processing", "Processing")

    val product: String
        get() = lookupString("client_general_product", "Product")

    val productList: String
        get() = lookupString("client_productlist_productlist", "Product List")

    val productMightBeUnavailableAlert: String
        get() = lookupString("client_bottomsheets_cartchanged_message", "Some products in cart might be unavailable at this address. Update cart to review them or cancel changing your current address.")

    val productNotAvailableNow: String
        get() = lookupString("client_productdetails_outofstocckkmessage", "This product is not available right now.")

    val productNotFoundText2: String
        get() = lookupString("productNotFoundText2", "This product is not available in your aria")

    val productSummary: String
        get() = lookupString("client_settings_notifylist_productsummary", "Product Summary")

    val purchasedAt: String
        get() = lookupString("client_giftcards_purchasedat", "Purchased at")

    val quickPriceSelection: String
        get() = lookupString("client_filters_quickpriceselection", "Quick Price Selection")

    val reason: String
        get() = lookupString("client_orderresults_reason", "Reason")

    val receiptSaved: String
        get() = lookupString("client_orders_savedtocameraroll", "Receipt has been saved to your camera roll")

    val recipientNumber: String
        get() = lookupString("client_address_recipientnumber", "Recipient Number")

    val redeemButton: String
        get() = lookupString("client_buttons_redeem", "Redeem")

    val redeemCardButton: String
        get() = lookupString("client_buttons_redeemcard", "Redeem Card")

    val redeemGiftCardWallet: String
        get() = lookupString("client_wallet_redeemgiftcard", "Redeem Gift Card")

    val redeemedAt: String
        get() = lookupString("client_giftcards_redeemedat", "Redeemed at")

    val redeemedBy: String
        get() = lookupString("client_giftcards_redeemedby", "Redeemed by")

    val referralEmptyMessage: String
        get() = lookupString("client_referral_nodatamessage", "Once you have placed an order, you will be able to share your referral link with others.")

    val referralMessage: String
        get() = lookupString("client_referral_share_text", "Spread the Word and Share Your code!")

    /**
     * The discount fills "#" and the code fills "@", each only at its first occurrence. With the
     * default and the values "10%" and "ABC12", the text reads "...a special discount of 10% on
     * your upcoming order by using my referral code!: ABC12" followed by the emoji. The passes run
     * in list order over text that is already partly filled, so the "@" search also sees whatever
     * the discount value inserted.
     */
    fun referralShareText(discountAmount: String,
                          code: String) =
        lookupStringReplacingPlaceholders(
            key = "client_referral_code_share",
            defaultString = "Hello there! I've come across this fantastic app called Playnest, where you can purchase the coolest kids' toys. You can benefit from a special discount of # on your upcoming order by using my referral code!: @  🎉🧸🚀",
            replacementItems = listOf(
                Pair(discountAmount, "#"),
                Pair(code, "@")
            )
        )

    /**
     * The third pair turns "&" into a line break, but only when the looked-up text contains "&".
     * The default has none, so with minimum "20" and earnAmount "5" the result is "When someone
     * uses it to order minimum 20 you'll earn 5 in your wallet.". A translation that adds "&" gets
     * a line break at its first "&".
     */
    fun referralSubtitle(minimum: String,
                         earnAmount: String) =

        lookupStringReplacingPlaceholders(
            key = "client_referral_share_subtext",
            defaultString = "When someone uses it to order minimum # you'll earn @ in your wallet.",
            replacementItems = listOf(
                Pair(minimum, "#"),
                Pair(earnAmount, "@"),
                Pair("\n", "&")
            )
        )

    val refundPolicy: String
        get() = lookupString("client_general_returnandrefundpolicy", "Return and Refund Policy")

    val repayment: String
        get() = lookupString("client_general_repayment", "Repayment")

    val requiredFieldError: String
        get() = lookupString("client_errors_fieldisrequiered", "Field is required!")
    val resetAllButton: String
        get() = lookupString("client_buttons_resetall", "Reset All")

    val resetLinkWillBeSentAlert: String
        get() = lookupString("client_bottomsheets_forgotpass_success_message", "A reset link will be sent if the email you entered has been submitted before.")

    val retryButton: String
        get() = lookupString("client_buttons_retry", "Retry")

    val returned: String
        get() = lookupString("client_orders_returned", "Returned")

    val saveButton: String
        get() = lookupString("client_buttons_save", "Save")

    val searchAddress: String
        get() = lookupString("client_myaddresses_searchaddress", "Search address...")

    val searchAnything: String
        get() = lookupString("client_search_searchanything", "Search anything...")

    val searchArea: String
        get() = lookupString("client_area_searchbox_searcharea", "Search area...")

    val seeAll: String
        get() = lookupString("client_general_seeall", "See All")

    val selectAddress: String
        get() = lookupString("client_address_selectaddress", "Select Address")

    val selectArea: String
        get() = lookupString("client_area_selectarea", "Select Area")

    val selectLangAndCountry: String
        get() = lookupString("client_intro_title", "Select Language & Country")

    val selectOptions: String
        get() = lookupString("client_telsatia_selectoptions", "Select Options")

    val sendAnEmail: String
        get() = lookupString("client_settings_sendanemail", "Send an Email")

    val sendLinkButton: String
        get() = lookupString("client_buttons_sendlink", "Send Link")

    val sendWithoutAddress: String
        get() = lookupString("client_address_sendwithoutaddress", "Send without Address")

    val settings: String
        get() = lookupString("client_menu_settings", "Settings")

    val shareButton: String
        get() = lookupString("client_buttons_share", "Share")

    val shareLocationTitle: String
        get() = lookupString("client_location_detection_sharelocation_title", "Share your location")

    val shareWithFriends: String
        get() = lookupString("client_referral_share_with_friends", "Share With Friends")

    val sharedProduct: String
        get() = lookupString("client_general_sharedproduct_title", "Shared Product")

    val shoppingAddress: String
        get() = lookupString("client_checkout_shippingaddress", "Shipping Address")

    /**
     * This uses the same key and default as shouldNotEmptyError below, so the two getters always
     * return the same text.
     */
    val shouldNotBeEmpty: String
        get() = lookupString("client_errors_shouldnotbeempty", "Should not be empty!")

    /**
     * For example, shouldBeLessThanError("100") with the default gives "Should be less than 100".
     * Every "@" in a translation gets the same value.
     */
    fun shouldBeLessThanError(value: String) = lookupStringReplacingAtsign("client_errors_shouldbelessthanamount", "Should be less than @", value)

    /**
     * This is the lower-bound counterpart of shouldBeLessThanError. For example, "5" gives "Should
     * not be less than 5".
     */
    fun shouldNotBeLessThanError(value: String) = lookupStringReplacingAtsign("client_errors_shouldnotbelessthanamount", "Should not be less than @", value)

    /**
     * This reads the same key with the same default as shouldNotBeEmpty, so changing one key
     * without the other makes them differ.
     */
    val shouldNotEmptyError: String
        get() = lookupString("client_errors_shouldnotbeempty", "Should not be empty!")

    val showDetailsButton: String
        get() = lookupString("client_buttons_showdetails", "Show Details")

    val sideMenuGiftCards: String
        get() = lookupString("client_menu_giftcards", "Gift Cards")

    val sideMenuLogout: String
        get() = lookupString("client_menu_logout", "Log out")

    val sideMenuMyAddresses: String
        get() = lookupString("client_menu_myaddresses", "My Addresses")

    /**
     * This key is written without the underscore after "client" that myOrders uses. The two
     * getters share the default "My Orders" but look up separate keys.
     */
    val sideMenuMyOrders: String
        get() = lookupString("clientmenu_myorders", "My Orders")

    val sideMenuOffers: String
        get() = lookupString("client_menu_offers", "Offers")

    val sideMenuReferral: String
        get() = lookupString("client_referral_referral_code", "Referral Code")

    val sideMenuSupport: String
        get() = lookupString("client_menu_support", "Support")

    val signUpButton: String
        get() = lookupString("client_buttons_signup", "Sign up")

    val similarToys: String
        get() = lookupString("client_productdetails_similarproductstitle", "Similar toys you might like")

    val skipButton: String
        get() = lookupString("client_buttons_skip", "Skip")

    val skipGiftWrapAlert: String
        get() = lookupString("client_bottomsheets_skipgiftwrap_title", "Skip Gift Wrap")

    val skuNotAvailable: String
        get() = lookupString("client_productdetails_sku_notavaialbe", "SKU is not available.")

    val someItemsWereRemoved: String
        get() = lookupString("client_cart_itemremovehint", "Some items were removed from your cart because they’re not available anymore.")

    val someWrappingsWereRemoved: String
        get() = lookupString("client_telsatia_wrapping_removed", "Some wrappings were removed!")

    /**
     * Unlike its neighbours, this getter returns a fixed English literal and does no lookup, so it
     * stays the same whatever LanguageManager answers.
     */
    val someone: String
        get() = "someone"

    val sortProducts: String
        get() = lookupString("client_filters_sortproducts", "Sort Products")

    val startShoppingButton: String
        get() = lookupString("client_buttons_startshopping", "Start Shopping")

    val street: String
        get() = lookupString("client_address_street", "Street")

    val submitButton: String
        get() = lookupString("client_buttons_submit", "Submit")

    val subtotal: String
        get() = lookupString("client_checkoutprocess_subtotal", "Subtotal")

    /**
     * This goes through the placeholder helper, so only the first "@" is filled. The at-sign
     * helper would fill every "@". For example, cartSubtotal("12.500") with the default gives
     * "Cart subtotal: 12.500".
     */
    fun cartSubtotal(amount: String) = lookupStringReplacingPlaceholders(
        key = "client_productdetails_cartsubtotal",
        defaultString = "Cart subtotal: @",
        replacementItems = listOf(Pair(amount, "@"))
    )

    /**
     * Only the first "@" is filled. For example, remainingAmount "3" gives "Only 3 left to unlock
     * FREE delivery" with the default text.
     */
    fun cartScoreDescriptionLocked(remainingAmount: String) = lookupStringReplacingPlaceholders(
        key = "client_productdetails_freedeliveryremaining",
        defaultString = "Only @ left to unlock FREE delivery",
        replacementItems = listOf(Pair(remainingAmount, "@"))
    )

    val successfullyAdded: String
        get() = lookupString("client_productdetails_success_addedtocart", "Successfully added to cart!")

    val support: String
        get() = lookupString("client_settings_support", "Support")

    val tags: String
        get() = lookupString("client_filters_tags", "Tags")

    val tax: String
        get() = lookupString("client_checkoutprocess_tax", "Tax")

    val termsAndConditions: String
        get() = lookupString("client_general_termsandconditios", "Terms and Conditions")

    val tooLongPhoneError: String
        get() = lookupString("client_errors_phonetoolong", "Phone number is too long!")

    val tooShortPhoneError: String
        get() = lookupString("client_errors_phonetooshort", "Phone number is too short!")

    val total: String
        get() = lookupString("client_orderresults_total", "total")

    val trackId: String
        get() = lookupString("client_orderresults_trackid", "Track ID")

    val tryAgainButton: String
        get() = lookupString("client_buttons_tryagain", "Try Again")

    val unableToProcessOrder: String
        get() = lookupString("client_orderresults_paymentfailed_message", "We were unable to process this order.Please try again.")

    val uniqueGiftCardWrapping: String
        get() = lookupString("client_onboaring_title_2", "Unique Gift Wrapping")

    val unknownError2: String
        get() = lookupString("unknownError2", "problem in parsing data")

    val updateCartButton: String
        get() = lookupString("client_buttons_updatecart", "Update Cart")

    val utilizeThisFeature: String
        get() = lookupString("client_address_sendwithoutaddress_hint", "Please utilize this feature sparingly and only when absolutely necessary.")

    val viewDetailsButton: String
        get() = lookupString("client_buttons_viewdetails", "View Details")

    val voiceCall: String
        get() = lookupString("client_settings_voicecall", "Voice Call")

    val wallet: String
        get() = lookupString("client_wallet_wallet", "Wallet")

    val walletBalance: String
        get() = lookupString("client_checkout_walletbalance", "Wallet Balance")

    val wantAnythingElse: String
        get() = lookupString("client_cart_wantanythingelse", "Want anything else?")

    val weBelieveInWow: String
        get() = lookupString("client_onboaring_desc_2", "We believe in the WOW factor! Our unique gift wrapping will dazzle your kids eyes!")

    val weLoveToHaveYou: String
        get() = lookupString("client_signup_secondaryheader", "We’d love to have you!")

    val weNeedPermissionToLocateYourLocation2: String
        get() = lookupString("weNeedPermissionToLocateYourLocation2", "We need permission to locate your location")

    val whoopsError: String
        get() = lookupString("client_networkfaiur_title", "Whoops!")

    val workingToBringBack: String
        get() = lookupString("client_checkout_nopaymentmethods_hint_message", "We’re working to bring it back as soon as possible. Thanks for your patience.")

    val wrapping: String
        get() = lookupString("client_telsatia_wrapping", "Wrapping")

    val wrappingPaper: String
        get() = lookupString("client_telsatia_wrappingpaper", "Wrapping Paper")

    val yesButton: String
        get() = lookupString("client_buttons_yes", "Yes")

    val yesChangeButton: String
        get() = lookupString("client_buttons_yescharge", "Yes, Change")

    val yesDisable: String
        get() = lookupString("client_buttons_yesdisable", "Yes, Disable")

    val yesSkipButton: String
        get() = lookupString("client_buttons_yesskip", "Yes, Skip")

    val youCanTrackAllActiveOrders: String
        get() = lookupString("client_orderresults_paymentsuccessfull_description", "You can track all of your active orders in My Orders page.")

    val youWillBeInformed: String
        get() = lookupString("client_productdetails_notifymeonceavailable_message", "You’ll be informed once available in your area.")

    val yourCode: String
        get() = lookupString("client_referral_your_code", "Your Code")

    val yourText: String
        get() = lookupString("client_telsatia_yourtext", "Your Text")

    val zeroError: String
        get() = lookupString("client_errors_cannotbezero", "Can not be zero!")

    val zoomInYourLocation2: String
        get() = lookupString("zoomInYourLocation2", "Please zoom in")

    /**
     * The first argument fills "@" and the second fills "#", in that order. For example, the
     * values "Terms" and "Privacy Policy" give "By registering you agree to our Terms and Privacy
     * Policy". A translation can swap the two positions without changing the call.
     */
    fun agreeTermsAndPolicies(toBeReplaceWidthAtsign: String, toBeReplaceWidthSharp: String) =
        lookupStringReplacingPlaceholders(
            key = "client_signup_footer",
            defaultString = "By registering you agree to our @ and #",
            replacementItems = listOf(
                Pair(toBeReplaceWidthAtsign, "@"),
                Pair(toBeReplaceWidthSharp, "#")
            )
        )

    /**
     * The value goes inside the parentheses of the default, so amount("USD") gives "Amount (USD)".
     * Every "@" in a translation receives the same value.
     */
    fun amount(value: String) = lookupStringReplacingAtsign("client_wallet_amountwithcurrency", "Amount (@)", value)
    /**
     * The current country fills "@" and the desired one fills "#", each at its first occurrence.
     * With "A" and "B", the default begins "Your current country is A. Would you like to change it
     * to B to see the offer?".
     */
    fun changeCountryAlert(currentCountryName: String, desiredCountryName: String) = lookupStringReplacingPlaceholders(
        key = "client_general_changecountrymessage",
        defaultString = "Your current country is @. Would you like to change it to # to see the offer? Also please note that your cart will get updated.",
        replacementItems = listOf(
            Pair(currentCountryName, "@"),
            Pair(desiredCountryName, "#")
        )
    )

    /**
     * This is built like changeCountryAlert but with area names. With "North" and "South", the
     * default begins "Your current area is North. Would you like to change your area to South".
     */
    fun changeAddressDescriptionAlert(toBeReplaceWidthAtsign: String, toBeReplaceWidthSharp: String) =
        lookupStringReplacingPlaceholders(
            key = "client_myaddresses_changearea_message",
            defaultString = "Your current area is @. Would you like to change your area to # to see the product details? Also your cart will get updated.",
            replacementItems = listOf(
                Pair(toBeReplaceWidthAtsign, "@"),
                Pair(toBeReplaceWidthSharp, "#"),
            )
        )

    /**
     * The single value replaces each "@". With the default, "Block 3" gives "Confirm your delivery
     * to Block 3".
     */
    fun confirmationLocationDescription(value: String) =
        lookupStringReplacingAtsign("client_home_confirmationlocation_desc", "Confirm your delivery to @", value)

    /**
     * The area name takes the place of each "@", so "Area 1" gives "Continue to Area 1" when no
     * translation exists for this key.
     */
    fun continueButtonTo(areaName: String) =
        lookupStringReplacingAtsign("client_button_continue_to", "Continue to @", areaName)

    /**
     * The value is appended after the question in the default. For example, "Tap" gives "Don’t
     * know the address? Tap". A translation can place it anywhere, because all its "@" marks are
     * filled.
     */
    fun doNotKnowAddress(value: String) =
        lookupStringReplacingAtsign("client_address_donthavetheaddressclickhere", "Don’t know the address? @", value)

    /**
     * The value leads the sentence in the default. For example, "Card" gives "Card is temporarily
     * unavailable.".
     */
    fun isTemporaryUnavailable(value: String) =
        lookupStringReplacingAtsign("client_checkout_nopaymentmethods_hint_title", "@ is temporarily unavailable.", value)

    /**
     * The value sits between the two words of the default, so itemText("2") gives "Item 2 Text".
     */
    fun itemText(value: String) =
        lookupStringReplacingAtsign("client_telsatia_itemtext", "Item @ Text", value)

    /**
     * The minimum fills "@" and the maximum fills "#". For example, "8" and "10" give "Phone
     * number should consist of 8 to 10 Digits long". Each placeholder is filled once, at its first
     * occurrence.
     */
    fun phoneMinMaxDigitError(toBeReplaceWidthAtsign: String, toBeReplaceWidthSharp: String) =
        lookupStringReplacingPlaceholders(
            key = "client_errors_phonenumbershouldconsistofnumberrangedigits",
            defaultString = "Phone number should consist of @ to # Digits long",
            replacementItems = listOf(
                Pair(toBeReplaceWidthAtsign, "@"),
                Pair(toBeReplaceWidthSharp, "#"),
            )
        )

    /**
     * This is the single-bound form of phoneMinMaxDigitError and goes through the at-sign helper,
     * so "8" gives "Phone number should consist of 8 Digits long" and every "@" is filled.
     */
    fun phoneMinimumDigitError(value: String) =
        lookupStringReplacingAtsign(
            "client_errors_phonenumbershouldconsistofnumberdigits",
            "Phone number should consist of @ Digits long",
            value,
        )

    /**
     * The value is the name of the place where the product is available. For example, "East" gives
     * "This product is available in East.Would you like to change your location to that?" with the
     * default, which has no space after the full stop.
     */
    fun productUnavailableInAreaAlert(value: String) =
        lookupStringReplacingAtsign("client_sharedproduct_message", "This product is available in @.Would you like to change your location to that?", value)

    /**
     * The value is inserted unformatted, so the caller decides how the deadline reads. For
     * example, "18:00" gives "You have until 18:00 to complete your purchase.".
     */
    fun purchaseCompletionExpire(value: String) =
        lookupStringReplacingAtsign("client_orders_pendingpayment_message", "You have until @ to complete your purchase.", value)

    /**
     * For example, redeem("5 USD") gives "Redeem 5 USD" with the default.
     */
    fun redeem(value: String) =
        lookupStringReplacingAtsign("client_giftcards_redeemedeithcurrency", "Redeem @", value)

    /**
     * For example, remainingError("2") gives "Only 2 remaining". A translation without "@" shows
     * its text without the count.
     */
    fun remainingError(value: String) =
        lookupStringReplacingAtsign("client_errors_onlyremaining", "Only @ remaining", value)

    /**
     * The value leads the default, so "Code" gives "Code has been copied to the clipboard.".
     */
    fun hasBeenCopied(value: String) =
        lookupStringReplacingAtsign("client_text_has_been_copied", "@ has been copied to the clipboard.", value)

    /**
     * This follows the same pattern as amount. For example, yourBalance("USD") gives "Your Balance
     * (USD)".
     */
    fun yourBalance(value: String) =
        lookupStringReplacingAtsign("client_wallet_yourbalancewithcurrency", "Your Balance (@)", value)

    // A lookup that only echoes the key back means no translation exists, so the default is used.
    private fun lookupString(key: String, defaultString: String): String {
        // Both branches inside let use a plain return. Because let is inline, that return leaves
        // lookupString itself and not just the lambda, so the value of let is never used.
        return LanguageManager.getString(key, defaultString).let {
            // The == test is exact string equality, so case counts. An answer that differs from
            // the key only in case, or an answer equal to the default, is returned as the
            // translation.
            if (it == key)
                return defaultString
            else
                return it
        }
    }

    // Each placeholder is tested against the looked-up text before any replacement is applied.
    private fun lookupStringReplacingPlaceholders(key: String, defaultString: String, replacementItems: List<Pair<String, String>>): String {
        // The original text is kept unchanged in this local so that each placeholder test below
        // sees the text before any value was inserted.
        val lookedUpString = lookupString(key, defaultString)
        // This copy grows with each pass, and each replaceFirst searches the text as it stands
        // after the earlier pairs, including any values already inserted.
        var resultString = lookedUpString
        for (item in replacementItems) {
            // The test runs on the original text, so a pair whose placeholder is missing from it
            // is skipped, even if an earlier value put that character into resultString. For
            // example, if referralSubtitle gets minimum "1&", the "&" pass is skipped and "1&"
            // stays in the output.
            if (lookedUpString.contains(item.second))
                // replaceFirst with two String arguments matches the text literally, not as a
                // regex, so "$" or "\" in a value is inserted as is. Each pair fills only the
                // first occurrence of its placeholder. giftCardMessage lists its "#" pair once per
                // "#" in its default. To fill a placeholder twice, list the same pair twice.
                resultString = resultString.replaceFirst(item.second, item.first)
        }
        // When the list is empty, or no placeholder appears in the looked-up text, the looked-up
        // text is returned exactly as lookupString gave it.
        return resultString
    }

    /**
     * This fills every "@" with one value, unlike lookupStringReplacingPlaceholders, which fills
     * only the first occurrence for each pair. It suits texts that take a single value, including
     * the ones above that pass a line break to split a message.
     */
    private fun lookupStringReplacingAtsign(key: String, defaultString: String, toBeReplaced: String): String {
        // The same key and echo fallback apply as for plain properties, so a missing translation
        // yields the default, with its "@" still to be filled.
        val result = lookupString(key, defaultString)
        // String.replace with a String argument matches literally and replaces every occurrence,
        // so "a@b@" with "x" becomes "axbx". If the text has no "@", the value is ignored and the
        // text is returned unchanged.
        return if (result.contains("@")) "".plus(result.replace("@", toBeReplaced)) else result
    }

    /**
     * This and the getters below return fixed literals without any lookup, so they are the same in
     * every language setting.
     */
    val emptyString: String
        get() = ""

    /**
     * The fixed letter "x" is returned as is. No key exists for it, so a translation cannot change
     * it.
     */
    val multiplySign: String
        get() = "x"

    /**
     * This returns the digit one as text, fixed, and never passes through LanguageManager.
     */
    val one: String
        get() = "1"

    /**
     * This returns the fixed plus character, which is not looked up or translated.
     */
    val plusSign: String
        get() = "+"

}
