/*
 * Builds analytics payloads for cart activity and sends them to AnalyticsEvents. Three of the four
 * methods do the same thing. Each one fills a new map keyed by EventKeyType values with product,
 * pricing and session details, merges in navigation properties through addNavigationProperties,
 * and then calls logEvent. Session details come from the Preferences singleton, and each one has a
 * fallback for when the instance or the field is null. Numeric strings go through
 * AppUtils.toLatinDigits before they are parsed, and no state is kept between calls.
 */
package app.tracking

import app.analytics.AnalyticsEvents
import app.common.AppUtils
import com.lanrevan.dabdoob.core.entity.Cart
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.Preferences

/**
 * Unified tracker for all e-commerce events:
 * Add to Cart, Remove from Cart, Checkout, Item Params.
 */
object EcommerceTracker {

    // ─── Add to Cart Event ───────────────────────────────────────────────

    fun trackAddToCart(
        cart: LocalCart,
        subtotalAmount: Double,
        freeShippingThreshold: Double?,
        from: Page,
        cartCount: Int,
        fromEntity: Page? = null,
        fromEntitiySlug: String = "",
        fromPageSection: Page? = null
    ) {
        // A new map is made for each call, so no values carry over from one event to the next.
        val data = hashMapOf<String, Any?>()

        // Product info
        data[EventKeyType.PRODUCT_ID.value]   = cart.sku.product.productId
        data[EventKeyType.PRODUCT_SLUG.value]  = cart.sku.product.slug ?: ""
        data[EventKeyType.PRICE.value]         = AppUtils.toLatinDigits(cart.sku.price.price ?: "0.0").toDouble()

        // SKU info
        data[EventKeyType.SKU_ID.value]   = AppUtils.toLatinDigits(cart.sku.id).toInt()
        data[EventKeyType.SKU_SLUG.value] = cart.sku.slug ?: ""

        // Brand, category + subcategory
        data[EventKeyType.BRAND_ID.value]          = cart.sku.product.brand?.id ?: -1
        data[EventKeyType.BRAND_SLUG.value]        = cart.sku.product.brand?.slug ?: ""
        // A missing category becomes the string "-1" before parsing, so the logged CATEGORY_ID is
        // -1. SUBCATEGORY_ID below uses the same fallback.
        data[EventKeyType.CATEGORY_ID.value]       = AppUtils.toLatinDigits(cart.sku.product.category?.id ?: "-1").toInt()
        data[EventKeyType.CATEGORY_SLUG.value]     = cart.sku.product.category?.slug ?: ""
        data[EventKeyType.SUBCATEGORY_ID.value]    = AppUtils.toLatinDigits(cart.sku.product.subcategory?.id ?: "-1").toInt()
        data[EventKeyType.SUBCATEGORY_SLUG.value]  = cart.sku.product.subcategory?.slug ?: ""

        // Quantity and price
        data[EventKeyType.SKU_SLUG.value]   = cart.sku.slug ?: ""
        // cartCount is supplied by the caller and is separate from cart.count, which is logged as
        // QUANTITY for this line only.
        data[EventKeyType.CART_COUNT.value]  = cartCount
        data[EventKeyType.NEW_PRICE.value]   = AppUtils.toLatinDigits(cart.sku.price.price ?: "0.0").toDouble()
        data[EventKeyType.QUANTITY.value]    = cart.count
        // OLD_PRICE falls back to the current price when oldPrice is null or empty. For example,
        // oldPrice "" and price "12.5" log 12.5 for both prices, so the two values show no
        // discount.
        data[EventKeyType.OLD_PRICE.value]   =
            if (!cart.sku.price.oldPrice.isNullOrEmpty())
                // The !! is reached only after the isNullOrEmpty check above has failed, so
                // oldPrice is non-null here.
                AppUtils.toLatinDigits(cart.sku.price.oldPrice!!).toDouble()
            else
                AppUtils.toLatinDigits(cart.sku.price.price ?: "0.0").toDouble()

        // Context
        data[EventKeyType.CURRENCY.value]   = Preferences.getInstance()?.country?.currencyIso?.uppercase() ?: ""
        data[EventKeyType.COUNTRY_ID.value] = Preferences.getInstance()?.country?.id?.toInt() ?: -1
        data[EventKeyType.COUNTRY_SLUG.value] = Preferences.getInstance()?.country?.slug ?: ""
        data[EventKeyType.AREA_ID.value]    = Preferences.getInstance()?.area?.id ?: ""
        data[EventKeyType.AREA_SLUG.value]  = Preferences.getInstance()?.area?.slug ?: ""
        data[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()
        data[EventKeyType.USER_ID.value]    = Preferences.getInstance()?.user?.id?.toInt() ?: -1

        // Free shipping
        data[EventKeyType.SUBTOTAL_AMOUNT.value] = subtotalAmount
        // FREE_SHIPPING_THRESHOLD is added only when a threshold is given, so readers of the event
        // must treat a missing key as no threshold.
        freeShippingThreshold?.let {
            data[EventKeyType.FREE_SHIPPING_THRESHOLD.value] = it
        }

        // The action argument is null here, unlike removal, which passes its ActionType. The
        // source page, entity, entity slug and page section are forwarded for attribution.
        AnalyticsEvents.logEvent(
            Event.ADD_TO_CART,
            AnalyticsEvents.addNavigationProperties(
                (data as HashMap<String, Any>), null, from, fromEntity, fromEntitiySlug, fromPageSection, null, null
            )
        )
    }

    // ─── Checkout Event ───────────────────────────────────────────────────

    fun trackCheckout(
        cart: Cart,
        totalAmount: String,
        subtotalAmount: String,
        freeShippingThreshold: Double?,
        copuonAmount: String,
        walletAmont: String,
        descountAmount: String,
        delivery: String,
        tax: String,
        addressByPhone: Boolean
    ) {
        val data = hashMapOf<String, Any?>()

        // totalSkus counts cart lines and totalItems sums their quantities. For example, lines
        // with counts 2 and 3 give 2 SKUs and 5 items.
        val totalSkus = cart.cart.size
        val totalItems = cart.cart.sumOf { it.count }

        val skuIdsList = mutableListOf<Int>()
        val skuSlugList = mutableListOf<String>()
        var hasGiftCard = false
        var hasGiftWrap = false
        var hasCustomText = false

        // Each gift flag becomes true if any gift on any line has that part, and it is never set
        // back to false. Lines with a null gift list add nothing.
        cart.cart.forEach { ac ->
            ac.gift?.forEach { gift ->
                if (gift?.card != null) hasGiftCard = true
                if (gift?.wrapping != null) hasGiftWrap = true
                if (gift?.customtext != null) hasCustomText = true
            }
            // Each SKU id and slug is repeated once per unit, so both lists end up as long as
            // totalItems. For example, a line for SKU "17" with count 3 adds 17 three times.
            repeat(ac.count) {
                skuIdsList.add(AppUtils.toLatinDigits(ac.sku.id).toInt())
                skuSlugList.add(ac.sku.slug ?: "")
            }
        }

        data[EventKeyType.TOTAL_AMOUNT.value]    = AppUtils.toLatinDigits(totalAmount).toDouble()
        data[EventKeyType.SUBTOTAL_AMOUNT.value] = AppUtils.toLatinDigits(subtotalAmount).toDouble()
        data[EventKeyType.COUPON_AMOUNT.value]   = AppUtils.toLatinDigits(copuonAmount).toDouble()
        data[EventKeyType.TOTAL_ITEMS.value]      = totalItems
        data[EventKeyType.TOTAL_SKUS.value]       = totalSkus
        data[EventKeyType.DELIVERY_AMOUNT.value]  = AppUtils.toLatinDigits(delivery).toDouble()
        data[EventKeyType.TAX_AMOUNT.value]       = AppUtils.toLatinDigits(tax).toDouble()
        data[EventKeyType.WALLET_AMOUNT.value]    = AppUtils.toLatinDigits(walletAmont).toDouble()
        data[EventKeyType.DISCOUNT_AMOUNT.value]  = AppUtils.toLatinDigits(descountAmount).toDouble()
        data[EventKeyType.GIFT_CARD.value]        = hasGiftCard
        data[EventKeyType.GIFT_WRAP.value]        = hasGiftWrap
        data[EventKeyType.CUSTOM_TEXT.value]      = hasCustomText
        data[EventKeyType.SKU_LIST.value]         = skuIdsList
        data[EventKeyType.SKU_SLUG_LIST.value]    = skuSlugList
        data[EventKeyType.ADDRESS_BY_PHONE.value] = addressByPhone

        data[EventKeyType.CURRENCY.value] = Preferences.getInstance()?.country?.currencyIso?.uppercase() ?: ""
        // The country id defaults to the string "-1" and is normalised before toInt, so a missing
        // country logs -1.
        data[EventKeyType.COUNTRY_ID.value] = AppUtils.toLatinDigits(
            Preferences.getInstance()?.country?.id ?: "-1"
        ).toInt()
        data[EventKeyType.COUNTRY_SLUG.value] = Preferences.getInstance()?.country?.slug ?: ""
        // Here the area id falls back to -1 when Preferences or its area is null.
        data[EventKeyType.AREA_ID.value]      = Preferences.getInstance()?.area?.id ?: -1
        data[EventKeyType.AREA_SLUG.value]    = Preferences.getInstance()?.area?.slug ?: ""
        data[EventKeyType.LANGUAGE_ID.value]  = AppUtils.getLanguageName()
        data[EventKeyType.USER_ID.value]      = Preferences.getInstance()?.user?.id?.toInt() ?: -1

        freeShippingThreshold?.let {
            data[EventKeyType.FREE_SHIPPING_THRESHOLD.value] = it
        }

        // The checkout event is always attributed to Page.CUSTOMIZATIONS, with no action, entity,
        // slug or section.
        AnalyticsEvents.logEvent(
            Event.CART_CHECKOUT,
            AnalyticsEvents.addNavigationProperties(
                (data as HashMap<String, Any>), null, Page.CUSTOMIZATIONS, null, null, null, null, null
            )
        )
    }

    // ─── Item Params Helper ───────────────────────────────────────────────

    fun buildItemParams(
        productId: String,
        skuId: String,
        finalCount: Int,
        price: Double,
        discountAmount: Double?
    ) {
        // The collected parameters are neither returned nor logged.
        val data = hashMapOf<String, Any?>()
        data[EventKeyType.PRODUCT_ID.value]    = productId
        data[EventKeyType.SKU_ID.value]         = skuId
        data[EventKeyType.FINAL_COUNT.value]    = finalCount
        // The discount is recorded only when it is present and greater than zero. It goes through
        // a string round trip and is then rounded by AppUtils.roundAmount.
        if (discountAmount != null && discountAmount > 0.0) {
            data[EventKeyType.DISCOUNT_AMOUNT.value] =
                AppUtils.roundAmount(AppUtils.toLatinDigits(discountAmount.toString()).toDouble())
        }
        data[EventKeyType.PRICE.value]           = price
        data[EventKeyType.COUNTRY_CODE.value]    = Preferences.getInstance()?.country?.code2 ?: ""
        // Unlike the tracking methods, the country id is stored as it stands, without parsing, and
        // falls back to an empty string.
        data[EventKeyType.COUNTRY_ID.value]      = Preferences.getInstance()?.country?.id ?: ""
        // The area id is read from the stored preference AREA_ID instead of the area object, with
        // "0" used when Preferences is unavailable or returns null.
        data[EventKeyType.AREA_ID.value]         = Preferences.getInstance()?.getPrefsString(Preferences.AREA_ID) ?: "0"
        data[EventKeyType.CURRENCY.value]        = Preferences.getInstance()?.country?.currencyIso?.uppercase() ?: ""
    }
    // ─── Remove From Cart Event ────────────────────────────────────────────

    fun trackRemoveFromCart(
        cart: LocalCart,
        from: Page,
        cartCount: Int,
        fromEntity: Page? = null,
        fromEntitiySlug: String = "",
        fromPageSection: Page? = null,
        action: ActionType
    ) {
        // The payload matches the add-to-cart one without the subtotal and free-shipping keys.
        val data = hashMapOf<String, Any?>()

        // Product info
        data[EventKeyType.PRODUCT_ID.value]   = cart.sku.product.productId
        data[EventKeyType.PRODUCT_SLUG.value]  = cart.sku.product.slug ?: ""

        // SKU info
        data[EventKeyType.SKU_ID.value]   = AppUtils.toLatinDigits(cart.sku.id).toInt()
        data[EventKeyType.SKU_SLUG.value] = cart.sku.slug ?: ""

        // Quantity
        data[EventKeyType.CART_COUNT.value] = cartCount
        // QUANTITY is the count on this cart line, while CART_COUNT above comes from the caller.
        data[EventKeyType.QUANTITY.value]      = cart.count

        // Brand, category + subcategory
        data[EventKeyType.BRAND_ID.value]          = cart.sku.product.brand?.id ?: -1
        data[EventKeyType.BRAND_SLUG.value]        = cart.sku.product.brand?.slug ?: ""
        data[EventKeyType.CATEGORY_ID.value]       = AppUtils.toLatinDigits(cart.sku.product.category?.id ?: "-1").toInt()
        data[EventKeyType.CATEGORY_SLUG.value]     = cart.sku.product.category?.slug ?: ""
        data[EventKeyType.SUBCATEGORY_ID.value]    = AppUtils.toLatinDigits(cart.sku.product.subcategory?.id ?: "-1").toInt()
        data[EventKeyType.SUBCATEGORY_SLUG.value]  = cart.sku.product.subcategory?.slug ?: ""
        data[EventKeyType.SKU_SLUG.value]   = cart.sku.slug ?: ""

        // Price
        data[EventKeyType.NEW_PRICE.value]   = AppUtils.toLatinDigits(cart.sku.price.price ?: "0.0").toDouble()
        // The same old-price fallback as add-to-cart applies: an empty or null oldPrice logs the
        // current price.
        data[EventKeyType.OLD_PRICE.value]   =
            if (!cart.sku.price.oldPrice.isNullOrEmpty())
                AppUtils.toLatinDigits(cart.sku.price.oldPrice!!).toDouble()
            else
                AppUtils.toLatinDigits(cart.sku.price.price ?: "0.0").toDouble()

        // Context
        data[EventKeyType.CURRENCY.value]   = Preferences.getInstance()?.country?.currencyIso?.uppercase() ?: ""
        // The country id is converted with toInt directly, without the toLatinDigits step used at
        // checkout. A missing country logs -1.
        data[EventKeyType.COUNTRY_ID.value] = Preferences.getInstance()?.country?.id?.toInt() ?: -1
        data[EventKeyType.COUNTRY_SLUG.value] = Preferences.getInstance()?.country?.slug ?: ""
        data[EventKeyType.AREA_ID.value]    = Preferences.getInstance()?.area?.id ?: ""
        data[EventKeyType.AREA_SLUG.value]  = Preferences.getInstance()?.area?.slug ?: ""
        data[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()
        data[EventKeyType.USER_ID.value]    = Preferences.getInstance()?.user?.id?.toInt() ?: -1

        // The caller's ActionType is passed into the navigation properties, which is how this
        // event carries the kind of removal.
        AnalyticsEvents.logEvent(
            Event.REMOVE_FROM_CARD,
            AnalyticsEvents.addNavigationProperties(
                (data as HashMap<String, Any>), action, from, fromEntity, fromEntitiySlug, fromPageSection, null, null
            )
        )
    }
}
