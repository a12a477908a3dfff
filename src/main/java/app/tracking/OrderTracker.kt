/*
 * Builds analytics payloads for order events and hands them to AnalyticsEvents.logEvent, wrapped
 * by AnalyticsEvents.addNavigationProperties together with the calling page. Each method fills a
 * fresh HashMap keyed by EventKeyType values. The map holds product rows from a cart, parcels or
 * an order detail, money amounts parsed from strings, and user, country, area and language context
 * read from Preferences. The object holds no fields, so nothing carries over between calls and the
 * methods can be called in any order. Amount and id strings go through AppUtils.toLatinDigits
 * before parsing, so a value that does not parse throws before any event is logged.
 */
package app.tracking

import app.analytics.AnalyticsEvents
import app.common.AppUtils
import com.lanrevan.dabdoob.core.entity.Cart
import com.lanrevan.dabdoob.core.entity.checkout.Parcel
import com.lanrevan.dabdoob.core.entity.orderdetail.OrderDetail
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.StringProvider

/**
 * Every method reads context through Preferences.getInstance() when it is called. When the
 * instance or one of its fields is null, the value falls back to -1 or an empty string.
 */
object OrderTracker {

    /**
     * Fired when the user closes the active order banner.
     *
     * @param orderId   id of the active order
     * @param page      page the event is sent from
     */
    fun trackActiveOrderBannerClosed(orderId: Int, page: Page) {
        // Typed Any with non-null values, because every lookup below ends in an elvis default.
        val customParams = HashMap<String, Any>()

        // getInstance() is nullable, so user, country and area are read with safe calls. A null
        // instance leaves all three null, and every context key below then takes its fallback.
        val preferences = Preferences.getInstance()
        val user    = preferences?.user
        val country = preferences?.country
        val area    = preferences?.getArea()

        // The user id is converted to Int, or becomes -1 when there is no user or id; the order id
        // is sent as a string.
        customParams[EventKeyType.USER_ID.value]       = user?.id?.toInt() ?: -1
        customParams[EventKeyType.ORDER_ID.value]      = orderId.toString()
        // The country id is held as a string, so with no country the fallback "-1" parses to -1. A
        // stored id that is not an integer throws NumberFormatException and no event is sent.
        customParams[EventKeyType.COUNTRY_ID.value]    = AppUtils.toLatinDigits(country?.id ?: "-1").toInt()
        customParams[EventKeyType.COUNTRY_SLUG.value]  = country?.slug ?: StringProvider.emptyString
        customParams[EventKeyType.AREA_ID.value]       = area?.id ?: -1
        customParams[EventKeyType.AREA_SLUG.value]     = area?.slug ?: StringProvider.emptyString
        customParams[EventKeyType.LANGUAGE_ID.value]   = AppUtils.getLanguageName()

        // Only the page is passed as navigation context; the action and the five trailing
        // arguments are null.
        AnalyticsEvents.logEvent(
            Event.ACTIVE_ORDER_BANNER_CLOSED,
            AnalyticsEvents.addNavigationProperties(
                customParams, null, page, null, null, null, null, null
            )
        )
    }


    /**
     * Builds the FIRST_SUBMIT_ORDER payload. Product rows come from the cart, the parcels or both,
     * money amounts from the string parameters, and context from Preferences. It is the same
     * payload trackSubmitOrder builds, minus the revenue amount.
     */
    fun trackFirstSubmitOrder(
        cart                  : Cart? = null,
        freeShippingThreshold : Double?,
        parcels               : List<Parcel>? = null,
        isSuccessful          : Boolean,
        orderId               : String? = null,
        addressId             : Int,
        latitude              : String?,
        longitude             : String?,
        paymentMethod         : Int?    = null,
        paymentMethodSlug     : String? = null,
        totalItems            : Int,
        totalProducts         : Int,
        totalAmount           : String = "0.0",
        subtotalAmount        : String = "0.0",
        copuonAmount          : String = "0.0",
        walletAmont           : String = "0.0",
        descountAmount        : String = "0.0",
        delivery              : String,
        tax                   : String,
        toPay                 : Double? = 0.0,
        addressByPhone        : Boolean,
        action                : ActionType,
        page                  : Page
    ) {

        // Typed Any? while it is filled, but every value put below is non-null. The threshold is
        // only put inside its null check and the rest end in elvis defaults, so the cast to
        // HashMap<String, Any> when firing holds.
        val customParams     = HashMap<String, Any?>()
        val skuList          = mutableListOf<Int>()
        val skuSlugList      = mutableListOf<String>()
        // The gift flags are only ever set to true, never reset. One gift with a card on any cart
        // or parcel item makes GIFT_CARD true for the whole order.
        var isGiftCard       = false
        var isGiftWrap       = false
        var isGiftCustomText = false

        /* ---------------------------------------------------- */
        /* 1) product details (cart first, then parcels)        */
        /* ---------------------------------------------------- */
        cart?.cart?.forEach { cartItem ->
            cartItem.gift?.forEach { gift ->
                if (gift?.card          != null) isGiftCard       = true
                if (gift?.wrapping      != null) isGiftWrap       = true
                if (gift?.customtext    != null) isGiftCustomText = true
            }
            // Adds the SKU once per unit: an item with count 3 and sku id "12" adds 12, 12, 12 to
            // skuList and its slug three times. A count of zero or less adds nothing.
            repeat(cartItem.count) {                           // one row per quantity
                skuList.add(AppUtils.toLatinDigits(cartItem.sku.id).toInt())
                skuSlugList.add(cartItem.sku.slug ?: "")
            }
        }

        // Parcel units are appended after cart units, so if both are passed both are listed, cart
        // first. Parcel items and their gift lists are read without null checks, unlike the cart
        // path.
        parcels?.forEach { parcel ->
            parcel.items.forEach { item ->
                item.gift.forEach { gift ->
                    if (gift.card          != null) isGiftCard       = true
                    if (gift.wrapping      != null) isGiftWrap       = true
                    if (gift.customtext    != null) isGiftCustomText = true
                }
                repeat(item.count) {
                    skuList.add(AppUtils.toLatinDigits(item.sku.id).toInt())
                    skuSlugList.add(item.sku.slug ?: "")
                }
            }
        }

        // The two lists stay index-aligned: the slug at position i belongs to the id at position
        // i, with an empty slug when the SKU has none.
        customParams[EventKeyType.SKU_LIST.value]              = skuList
        customParams[EventKeyType.SKU_SLUG_LIST.value]         = skuSlugList

        /* ---------------------------------------------------- */
        /* 2) money fields                                      */
        /* ---------------------------------------------------- */
        customParams[EventKeyType.TOTAL_AMOUNT.value]          = AppUtils.toLatinDigits(totalAmount).toDouble()
        // The item and SKU totals are taken from the caller as given, not counted from skuList,
        // which holds one entry per unit.
        customParams[EventKeyType.TOTAL_ITEMS.value]           = totalItems
        customParams[EventKeyType.TOTAL_SKUS.value]            = totalProducts
        customParams[EventKeyType.SUBTOTAL_AMOUNT.value]       = AppUtils.toLatinDigits(subtotalAmount).toDouble()
        // Stored as an absolute value, so a coupon passed as "-5.0" or as "5.0" is sent as 5.0.
        customParams[EventKeyType.COUPON_AMOUNT.value]         = Math.abs(AppUtils.toLatinDigits(copuonAmount).toDouble())
        customParams[EventKeyType.DELIVERY_AMOUNT.value]       = AppUtils.toLatinDigits(delivery).toDouble()
        customParams[EventKeyType.TAX_AMOUNT.value]            = AppUtils.toLatinDigits(tax).toDouble()
        customParams[EventKeyType.WALLET_AMOUNT.value]         = AppUtils.toLatinDigits(walletAmont).toDouble()
        customParams[EventKeyType.DISCOUNT_AMOUNT.value]       = AppUtils.toLatinDigits(descountAmount).toDouble()
        // The currency is the stored country's ISO code upper-cased, or an empty string when there
        // is no country or code.
        customParams[EventKeyType.CURRENCY.value]              = Preferences.getInstance()?.country?.currencyIso?.uppercase() ?: ""
        /* ---------------------------------------------------- */
        /* 3) user / order context                              */
        /* ---------------------------------------------------- */
        customParams[EventKeyType.USER_ID.value]               = Preferences.getInstance()?.user?.id?.toInt() ?: -1
        // A missing order id is sent as the Int -1, while a given id stays a String.
        customParams[EventKeyType.ORDER_ID.value]              = orderId ?: -1
        customParams[EventKeyType.ADDRESS_ID.value]            = addressId
        customParams[EventKeyType.GIFT_CARD.value]             = isGiftCard
        customParams[EventKeyType.GIFT_WRAP.value]             = isGiftWrap
        customParams[EventKeyType.CUSTOM_TEXT.value]           = isGiftCustomText
        // The payment method id falls back to -1 and its slug to an empty string.
        customParams[EventKeyType.PAYMENT_METHOD_ID.value]     = paymentMethod ?: -1
        customParams[EventKeyType.PAYMENT_METHOD_SLUG.value]   = paymentMethodSlug ?: ""
        customParams[EventKeyType.ADDRESS_BY_PHONE.value]      = addressByPhone
        // Each context line calls Preferences.getInstance() again rather than reusing one
        // instance. The fallbacks are the same as in trackActiveOrderBannerClosed: -1 for ids and
        // an empty string for slugs.
        customParams[EventKeyType.COUNTRY_ID.value]            = AppUtils.toLatinDigits(Preferences.getInstance()?.country?.id ?: "-1").toInt()
        customParams[EventKeyType.COUNTRY_SLUG.value]          = Preferences.getInstance()?.country?.slug ?: ""
        customParams[EventKeyType.AREA_ID.value]               = Preferences.getInstance()?.getArea()?.id ?: -1
        customParams[EventKeyType.AREA_SLUG.value]             = Preferences.getInstance()?.getArea()?.slug ?: ""
        customParams[EventKeyType.LANGUAGE_ID.value]           = AppUtils.getLanguageName()
        // With no threshold the key is left out of the map, rather than sent with a default.
        if (freeShippingThreshold != null) {
            customParams[EventKeyType.FREE_SHIPPING_THRESHOLD.value] = freeShippingThreshold
        }
        /* ---------------------------------------------------- */
        /* 4) fire event                                        */
        /* ---------------------------------------------------- */
        AnalyticsEvents.logEvent(
            Event.FIRST_SUBMIT_ORDER,
            AnalyticsEvents.addNavigationProperties(
                (customParams as HashMap<String, Any>), action, page, null, null, null, null, null
            )
        )
    }

    /**
     * Builds ORDER_DETAIL_VIEWED from an OrderDetail. Amounts come from its priceDetails entries,
     * product rows and counts from its parcels, gift flags from item gifts, and context from
     * Preferences.
     */
    fun trackOrderDetailViewed(orderDetail: OrderDetail, page: Page) {

        val customParams = HashMap<String, Any>()
        val preferences = Preferences.getInstance()
        val user = preferences?.user
        val country = preferences?.country
        val area = preferences?.getArea()
        // Every amount starts as "0.0", so an amount absent from priceDetails is sent as 0.0.
        var tax = "0.0"
        var taxValue = "0.0"
        var total = "0.0"
        var subTotal = "0.0"
        var discount = "0.0"
        var couponDiscount = "0.0"
        var walletDiscount = "0.0"
        var deliveryCost = "0.0"
        // Also defaults to "0.0". It is sent as the string returned by toLatinDigits and is never
        // parsed to a number.
        var paymentMethodId = "0.0"

        // Each entry is matched on priceDetails.e.n against EventKeyType values, and its
        // priceDetails.e.v is kept as a string. Entries with other keys are ignored, and when a
        // key repeats, the last entry wins.
        for (priceDetails in orderDetail.priceDetails) {

            when (priceDetails.e.n) {
                EventKeyType.TAX_AMOUNT.value -> {
                    tax = priceDetails.e.v
                }

                // This entry is stored in taxValue and is sent below under REVENUE_AMOUNT.
                EventKeyType.REVENUE_AMOUNT.value -> {
                    taxValue = priceDetails.e.v
                }

                EventKeyType.TOTAL_AMOUNT.value -> {
                    total = priceDetails.e.v
                }

                EventKeyType.SUBTOTAL_AMOUNT.value -> {
                    subTotal = priceDetails.e.v
                }

                EventKeyType.DISCOUNT_AMOUNT.value -> {
                    discount = priceDetails.e.v
                }

                EventKeyType.COUPON_AMOUNT.value -> {
                    couponDiscount = priceDetails.e.v
                }

                EventKeyType.WALLET_AMOUNT.value -> {
                    walletDiscount = priceDetails.e.v
                }

                EventKeyType.DELIVERY_AMOUNT.value -> {
                    deliveryCost = priceDetails.e.v
                }

                "payment_method_id" -> {
                    // Matched on a literal key rather than an EventKeyType value.
                    paymentMethodId = priceDetails.e.v
                }
            }
        }

        val skuList = mutableListOf<Int>()
        val skuSlugList = mutableListOf<String>()
        // itemsCount sums unit counts while skusCount counts item lines. A parcel holding two
        // items with counts 2 and 3 gives itemsCount 5, skusCount 2 and five entries in skuList.
        var itemsCount = 0
        var skusCount = 0
        var isGiftCard = false
        var isGiftWrap = false

        // Only card and wrapping gifts are flagged here; this event sends no custom-text flag.
        for (parcel in orderDetail.parcels) {
            for (item in parcel.items) {
                for (data in item.gift) {
                    if (data.card != null) isGiftCard = true
                    if (data.wrapping != null) isGiftWrap = true
                }
                itemsCount += item.count
                for (i in 0 until item.count) {
                    skuList.add(AppUtils.toLatinDigits(item.sku.id).toInt())
                    skuSlugList.add(item.sku.slug ?: "")
                }
            }
            // Added once per parcel after its items are walked, so items in different parcels each
            // count toward skusCount.
            skusCount += parcel.items.size
        }
        customParams[EventKeyType.SKU_LIST.value] = skuList
        customParams[EventKeyType.SKU_SLUG_LIST.value] = skuSlugList
        customParams[EventKeyType.TOTAL_ITEMS.value] = itemsCount
        customParams[EventKeyType.TOTAL_SKUS.value] = skusCount
        // The amount strings are parsed here. A value from priceDetails that is not numeric throws
        // NumberFormatException, and no event is logged.
        customParams[EventKeyType.TOTAL_AMOUNT.value] =  AppUtils.toLatinDigits(total).toDouble()
        customParams[EventKeyType.SUBTOTAL_AMOUNT.value] =  AppUtils.toLatinDigits(subTotal).toDouble()
        // The coupon is made positive, as in the submit events.
        customParams[EventKeyType.COUPON_AMOUNT.value] = Math.abs(AppUtils.toLatinDigits(couponDiscount).toDouble())
        customParams[EventKeyType.DELIVERY_AMOUNT.value] =  AppUtils.toLatinDigits(deliveryCost).toDouble()
        customParams[EventKeyType.TAX_AMOUNT.value] =  AppUtils.toLatinDigits(tax).toDouble()
        customParams[EventKeyType.WALLET_AMOUNT.value] =  AppUtils.toLatinDigits(walletDiscount).toDouble()
        customParams[EventKeyType.DISCOUNT_AMOUNT.value] =  AppUtils.toLatinDigits(discount).toDouble()
        // The revenue entry read from priceDetails is sent under REVENUE_AMOUNT, whereas
        // trackSubmitOrder puts its revenue under EventKeyType.REVENUE.
        customParams[EventKeyType.REVENUE_AMOUNT.value] =  AppUtils.toLatinDigits(taxValue).toDouble()
        customParams[EventKeyType.CURRENCY.value] = country?.currencyIso?.uppercase() ?: StringProvider.emptyString
        customParams[EventKeyType.USER_ID.value] = user?.id?.toInt() ?: -1
        // The order id is sent as a string. Address-by-phone falls back to false when the address
        // leaves it null.
        customParams[EventKeyType.ORDER_ID.value] = orderDetail.id.toString()
        customParams[EventKeyType.ADDRESS_BY_PHONE.value] = orderDetail.address.byPhone ?: false
        customParams[EventKeyType.GIFT_CARD.value] = isGiftCard
        customParams[EventKeyType.GIFT_WRAP.value] = isGiftWrap
        // Sent as a string, unlike the submit events, where the payment method id is an Int.
        customParams[EventKeyType.PAYMENT_METHOD_ID.value] = AppUtils.toLatinDigits(paymentMethodId)
        customParams[EventKeyType.COUNTRY_ID.value] = AppUtils.toLatinDigits(country?.id ?: "-1").toInt()
        customParams[EventKeyType.COUNTRY_SLUG.value] = country?.slug ?: StringProvider.emptyString
        customParams[EventKeyType.AREA_ID.value] = area?.id ?: -1
        customParams[EventKeyType.AREA_SLUG.value] = area?.slug ?: StringProvider.emptyString
        customParams[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()

        // Only the page is passed as navigation context; the action and the five trailing
        // arguments are null, as in the banner event.
        AnalyticsEvents.logEvent(Event.ORDER_DETAIL_VIEWED, AnalyticsEvents.addNavigationProperties(customParams,
            null,
            page,
            null,null,null,null,null))
    }

    /**
     * Builds the SUBMIT_ORDER payload: the same fields as trackFirstSubmitOrder plus the revenue
     * amount. Product rows come from the cart, the parcels or both, and every amount string must
     * parse as a number.
     */
    fun trackSubmitOrder(
        cart                  : Cart? = null,
        freeShippingThreshold : Double?,
        parcels               : List<Parcel>? = null,
        isSuccessful          : Boolean,
        orderId               : String? = null,
        addressId             : Int,
        latitude              : String?,
        longitude             : String?,
        paymentMethod         : Int?    = null,
        paymentMethodSlug     : String? = null,
        totalItems            : Int,
        totalProducts         : Int,
        totalAmount           : String = "0.0",
        subtotalAmount        : String = "0.0",
        copuonAmount          : String = "0.0",
        walletAmont           : String = "0.0",
        descountAmount        : String = "0.0",
        revenue               : String = "0.0",
        delivery              : String,
        tax                   : String,
        toPay                 : Double? = 0.0,
        addressByPhone        : Boolean,
        action                : ActionType,
        page                  : Page
    ) {

        // Typed Any? while it is filled. Every value put below is non-null, which keeps the cast
        // to HashMap<String, Any> at the end valid.
        val customParams = HashMap<String, Any?>()

        /* ---------------------------------------------------- */
        /* 1) product details (cart first, then parcels)        */
        /* ---------------------------------------------------- */
        val skuList          = mutableListOf<Int>()
        val skuSlugList          = mutableListOf<String>()
        var isGiftCard       = false
        var isGiftWrap       = false
        var isGiftCustomText = false

        // Same walk as trackFirstSubmitOrder: any gift on a cart item sets its flag, and each unit
        // of count adds one SKU id and one slug.
        cart?.cart?.forEach { cartItem ->
            cartItem.gift?.forEach { gift ->
                if (gift?.card          != null) isGiftCard       = true
                if (gift?.wrapping      != null) isGiftWrap       = true
                if (gift?.customtext    != null) isGiftCustomText = true
            }
            // For example, two cart items with counts 1 and 2 add three entries to each list, in
            // cart order.
            repeat(cartItem.count) {                           // one row per quantity
                skuList.add(AppUtils.toLatinDigits(cartItem.sku.id).toInt())
                skuSlugList.add(cartItem.sku.slug ?:"")
            }
        }

        // Parcel units are appended after cart units, keeping both lists index-aligned.
        parcels?.forEach { parcel ->
            parcel.items.forEach { item ->
                item.gift.forEach { gift ->
                    if (gift.card          != null) isGiftCard       = true
                    if (gift.wrapping      != null) isGiftWrap       = true
                    if (gift.customtext    != null) isGiftCustomText = true
                }
                repeat(item.count) {
                    skuList.add(AppUtils.toLatinDigits(item.sku.id).toInt())
                    skuSlugList.add(item.sku.slug ?:"")
                }
            }
        }

        // Ids and slugs go out as parallel lists of equal length.
        customParams[EventKeyType.SKU_LIST.value]              = skuList
        customParams[EventKeyType.SKU_SLUG_LIST.value]         = skuSlugList

        /* ---------------------------------------------------- */
        /* 2) money fields                                      */
        /* ---------------------------------------------------- */
        customParams[EventKeyType.TOTAL_AMOUNT.value]          = AppUtils.toLatinDigits(totalAmount).toDouble()
        customParams[EventKeyType.TOTAL_ITEMS.value]           = totalItems
        customParams[EventKeyType.TOTAL_SKUS.value]            = totalProducts
        customParams[EventKeyType.SUBTOTAL_AMOUNT.value]       = AppUtils.toLatinDigits(subtotalAmount).toDouble()
        // Stored as an absolute value, so the sign of the coupon input does not change what is
        // sent.
        customParams[EventKeyType.COUPON_AMOUNT.value]         = Math.abs(AppUtils.toLatinDigits(copuonAmount).toDouble())
        customParams[EventKeyType.DELIVERY_AMOUNT.value]       = AppUtils.toLatinDigits(delivery).toDouble()
        customParams[EventKeyType.TAX_AMOUNT.value]            = AppUtils.toLatinDigits(tax).toDouble()
        customParams[EventKeyType.WALLET_AMOUNT.value]         = AppUtils.toLatinDigits(walletAmont).toDouble()
        customParams[EventKeyType.DISCOUNT_AMOUNT.value]       = AppUtils.toLatinDigits(descountAmount).toDouble()
        // Revenue is parsed like the other amounts, so it throws on a non-numeric string. It goes
        // under EventKeyType.REVENUE, not the REVENUE_AMOUNT key used by trackOrderDetailViewed.
        customParams[EventKeyType.REVENUE.value]               = AppUtils.toLatinDigits(revenue).toDouble()
        // The currency is upper-cased from the stored country, or empty when there is none.
        customParams[EventKeyType.CURRENCY.value]              = Preferences.getInstance()?.country?.currencyIso?.uppercase() ?: ""
        /* ---------------------------------------------------- */
        /* 3) user / order context                              */
        /* ---------------------------------------------------- */
        customParams[EventKeyType.USER_ID.value]               = Preferences.getInstance()?.user?.id?.toInt() ?: -1
        // The given order id string, or the Int -1 when it is null.
        customParams[EventKeyType.ORDER_ID.value]              = orderId ?: -1
        customParams[EventKeyType.ADDRESS_ID.value]            = addressId
        customParams[EventKeyType.GIFT_CARD.value]             = isGiftCard
        customParams[EventKeyType.GIFT_WRAP.value]             = isGiftWrap
        customParams[EventKeyType.CUSTOM_TEXT.value]           = isGiftCustomText
        customParams[EventKeyType.PAYMENT_METHOD_ID.value]     = paymentMethod ?: -1
        customParams[EventKeyType.PAYMENT_METHOD_SLUG.value]   = paymentMethodSlug ?: ""
        customParams[EventKeyType.ADDRESS_BY_PHONE.value]      = addressByPhone
        // The country and area context are read afresh from Preferences, with -1 and empty-string
        // fallbacks.
        customParams[EventKeyType.COUNTRY_ID.value]            = AppUtils.toLatinDigits(Preferences.getInstance()?.country?.id ?: "-1").toInt()
        customParams[EventKeyType.COUNTRY_SLUG.value]          = Preferences.getInstance()?.country?.slug ?: ""
        customParams[EventKeyType.AREA_ID.value]               = Preferences.getInstance()?.getArea()?.id ?: -1
        customParams[EventKeyType.AREA_SLUG.value]             = Preferences.getInstance()?.getArea()?.slug ?: ""
        customParams[EventKeyType.LANGUAGE_ID.value]           = AppUtils.getLanguageName()
        // With no threshold the key is absent from the payload.
        if (freeShippingThreshold != null) {
            customParams[EventKeyType.FREE_SHIPPING_THRESHOLD.value] = freeShippingThreshold
        }
        /* ---------------------------------------------------- */
        /* 4) fire event                                        */
        /* ---------------------------------------------------- */
        AnalyticsEvents.logEvent(
            Event.SUBMIT_ORDER,
            AnalyticsEvents.addNavigationProperties(
                (customParams as HashMap<String, Any>), action, page, null, null, null, null, null
            )
        )
    }
}
