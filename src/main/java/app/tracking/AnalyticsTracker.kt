/*
 * Builds analytics parameter maps for products, carts and orders, keyed by the string values of
 * EventKeyType entries. The product-view and notify-me paths parse IDs and prices to numbers and
 * fill location, language and user fields from the shared Preferences singleton. They then hand
 * the map to AnalyticsEvents.logEvent after AnalyticsEvents.addNavigationProperties merges in the
 * source page fields. The cart and order paths create a fresh map per line item and read price and
 * oldPrice as strings, adding DISCOUNT_AMOUNT only when the price gap qualifies. trackPurchase is
 * the entry point for orders and routes local cart lines and checkout parcels to the two private
 * item builders.
 */
package app.tracking

import app.analytics.AnalyticsEvents
import app.common.AppUtils
import com.lanrevan.dabdoob.core.entity.Cart
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.entity.checkout.Parcel
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType.*
import com.lanrevan.dabdoob.core.preferences.Preferences
import kotlin.math.abs

/**
 * Holds no state of its own; every call reads Preferences.instance afresh, so the country, area
 * and currency reflect what is stored at call time.
 */
object AnalyticsTracker {

    /**
     * Creates one map per LocalCart line carrying the order ID and success flag. Country ID, code
     * and currency fall back to empty strings and area to "0" when Preferences has none, and these
     * stay strings rather than numbers.
     */
    private fun trackCartItems(carts: ArrayList<LocalCart>, orderId: String, isSuccessful: Boolean) {
        carts.forEach {
            val eventParams = HashMap<String, Any?>()
            eventParams[PRODUCT_ID.value] = it.sku.product.productId.toString()
            eventParams[ORDER_ID.value] = orderId
            eventParams[SKU_ID.value] = it.sku.id
            eventParams[PRICE.value] = AppUtils.toLatinDigits(it.sku.price.price?:"0.0").toDouble()
            eventParams[COUNT.value] = it.count
            eventParams[COUNTRY_CODE.value] = Preferences.instance?.country?.code2?:""
            eventParams[COUNTRY_ID.value] = Preferences.instance?.country?.id?:""
            eventParams[AREA_ID.value] = Preferences.instance?.getPrefsString(
                Preferences.AREA_ID
            )?:"0"
            eventParams[CURRENCY.value] = Preferences.instance?.country?.currencyIso?.uppercase()?:""
            eventParams[SUCCESSFUL.value] = isSuccessful
            var discount = 0.0

            val totalAmount = it.count * AppUtils.toLatinDigits(it.sku.price.price?:"0.0").toDouble()
            val oldPrice = it.sku.price.oldPrice
            // The discount is oldPrice minus the current price, rounded through
            // AppUtils.roundAmount; for example, oldPrice "12.5" and price "10.0" give 2.5.
            if (!oldPrice.isNullOrEmpty()) {
                discount =
                    AppUtils.roundAmount((AppUtils.toLatinDigits(oldPrice).toDouble() - AppUtils.toLatinDigits(it.sku.price.price?:"0.0").toDouble()))
            }
            // Only a positive gap is recorded: oldPrice 8 against price 10 gives -2, and
            // DISCOUNT_AMOUNT is left out of the map.
            if (discount > 0.0) {
                eventParams[DISCOUNT_AMOUNT.value] = AppUtils.roundAmount(
                    discount
                )
            }
        }
    }


    /**
     * Uses the same field set as trackCartItems but walks every item of every parcel, so an order
     * split into parcels yields one map per item across all parcels. PRODUCT_ID is stored as the
     * raw productId, not converted to a string.
     */
    private fun trackParcelItems(parcels: List<Parcel>, orderId: String, isSuccessful: Boolean) {
        parcels.forEach { parcel ->
            parcel.items.forEach { item ->
                val eventParams = HashMap<String, Any?>()
                eventParams[PRODUCT_ID.value] = item.sku.product.productId
                eventParams[SKU_ID.value] = item.sku.id
                eventParams[COUNT.value] = item.count
                eventParams[ORDER_ID.value] = orderId
                eventParams[COUNTRY_CODE.value] = Preferences.instance?.country?.code2?:""
                eventParams[COUNTRY_ID.value] = Preferences.instance?.country?.id?:""
                eventParams[AREA_ID.value] = Preferences.instance?.getPrefsString(Preferences.AREA_ID)?:"0"
                eventParams[CURRENCY.value] = Preferences.instance?.country?.currencyIso?.uppercase()?:""
                eventParams[SUCCESSFUL.value] = isSuccessful
                eventParams[PRICE.value] = AppUtils.toLatinDigits(item.sku.price.price?:"0.0").toDouble()
                var discount = 0.0
                val totalAmount = (item.count * AppUtils.toLatinDigits(item.sku.price.price?:"0.0").toDouble())
                val oldPrice = item.sku.price.oldPrice
                // oldPrice is parsed after its digits are made Latin; a string that is not a
                // number still throws NumberFormatException here.
                if (!oldPrice.isNullOrEmpty()) {
                    discount =
                        (AppUtils.toLatinDigits(oldPrice).toDouble() - AppUtils.toLatinDigits(item.sku.price.price?:"0.0").toDouble())
                }
                // Keeps the positive-only rule of trackCartItems, but here the difference is
                // stored without rounding.
                if (discount > 0.0) {
                    eventParams[DISCOUNT_AMOUNT.value] = discount
                }
            }
        }
    }

    /**
     * Records a notify-me action on a product's default SKU. productId and defultSkuId must be
     * numeric after passing through toLatinDigits, since toInt throws otherwise.
     */
    fun trackNotifyMe(
        productId: String,
        productSlug: String,
        defultSkuId: String,
        defultSkuSlug: String,
        outOfStock: Boolean,
        price: Double,
        oldPrice: String?,
        fromPage: Page?,
        fromEnetry: Page?,
        fromEntitySlug: String?,
        action: ActionType,
    ) {
        val eventParams = HashMap<String, Any?>()
        eventParams[PRODUCT_ID.value] = AppUtils.toLatinDigits(productId).toInt()
        eventParams[PRODUCT_SLUG.value] = productSlug
        eventParams[SKU_ID.value] = AppUtils.toLatinDigits(defultSkuId).toInt()
        eventParams[SKU_SLUG.value] = defultSkuSlug
        eventParams[OUT_OF_STOCK.value] = outOfStock
        eventParams[PRICE.value] = AppUtils.roundAmount(AppUtils.toLatinDigits(price.toString()).toDouble())
        eventParams[NEW_PRICE.value] = AppUtils.roundAmount(AppUtils.toLatinDigits(price.toString()).toDouble())
        // A null or empty oldPrice falls back to the current price, so OLD_PRICE is always present
        // and equals NEW_PRICE when there is no markdown.
        if (!oldPrice.isNullOrEmpty()) {
            eventParams[OLD_PRICE.value] = AppUtils.roundAmount(AppUtils.toLatinDigits(oldPrice).toDouble())
        }else{
            eventParams[OLD_PRICE.value] = AppUtils.roundAmount(AppUtils.toLatinDigits(price.toString()).toDouble())
        }
        eventParams[LANGUAGE_ID.value] = AppUtils.getLanguageName()
        // A missing country yields "0" and so 0, whereas a missing area yields -1 on the next
        // lines.
        eventParams[COUNTRY_ID.value] = AppUtils.toLatinDigits(Preferences.instance?.country?.id?:"0").toInt()
        eventParams[COUNTRY_SLUG.value] = Preferences.instance?.country?.slug?:""
        eventParams[AREA_ID.value] = Preferences.instance?.area?.id?:-1
        eventParams[AREA_SLUG.value] = Preferences.instance?.area?.slug?:""
        // With no stored user, USER_ID is -1.
        eventParams[USER_ID.value] = Preferences.instance?.user?.id?.toInt()?:-1
        // The caller's action and source page fields are merged in before logging; the section
        // fields are null for this event. The cast to HashMap<String, Any> is unchecked at runtime
        // because of type erasure.
        AnalyticsEvents.logEvent(
            Event.NOTIFY_ME,
            AnalyticsEvents.addNavigationProperties(
                model = eventParams as HashMap<String, Any>,
                action = action,
                fromPage = fromPage,
                fromEntity = fromEnetry,
                fromEntitySlug = fromEntitySlug,
                fromPageSection = null,
                fromPageSectionEntity = null,
                fromPageSectionSlug = null
            )
        )
    }
    /**
     * Logs a product view with category, subcategory and brand IDs. A null ID becomes "-1" and is
     * logged as -1, and a null slug becomes an empty string. The default SKU goes under the
     * DEFULT_SKU_ID and DEFULT_SKU_SLUG keys, unlike the SKU_ID and SKU_SLUG keys in
     * trackNotifyMe.
     */
    fun trackOpenProduct(
        productId: String,
        productName: String,
        productSlug: String,
        defultSkuId: String,
        defultSkuSlug: String,
        defultSkuName: String,
        outOfStock: Boolean,
        categoryId: String?,
        categoryName: String?,
        categorySlug: String?,
        subCategoryId: String?,
        subCategoryName: String?,
        subCategorySlug: String?,
        brandId: String?,
        brandSlug: String?,
        brandName: String?,
        price: Double,
        oldPrice: String?,
        fromPage: Page?,
        fromEnetry: Page?,
        fromPageSectionSlug: String?,
        fromPageSection: Page?,
        fromPageSectionEnetry: Page?,
        fromEntitySlug: String?,
    ) {
        val eventParams = HashMap<String, Any?>()
        eventParams[PRODUCT_ID.value] = AppUtils.toLatinDigits(productId).toInt()
        eventParams[PRODUCT_SLUG.value] = productSlug
        eventParams[DEFULT_SKU_ID.value] = AppUtils.toLatinDigits(defultSkuId).toInt()
        eventParams[DEFULT_SKU_SLUG.value] = defultSkuSlug
        eventParams[OUT_OF_STOCK.value] = outOfStock
        eventParams[CATEGORY_ID.value] = AppUtils.toLatinDigits(categoryId?:"-1").toInt()
        eventParams[CATEGORY_SLUG.value] = (categorySlug?:"")
        eventParams[SUBCATEGORY_ID.value] = AppUtils.toLatinDigits(subCategoryId?:"-1").toInt()
        eventParams[SUBCATEGORY_SLUG.value] = (subCategorySlug?:"")
        eventParams[BRAND_ID.value] = AppUtils.toLatinDigits(brandId?:"-1").toInt()
        eventParams[BRAND_SLUG.value] = (brandSlug?:"")
        // Only NEW_PRICE carries the current price here; there is no PRICE key as in
        // trackNotifyMe.
        eventParams[NEW_PRICE.value] = AppUtils.roundAmount(AppUtils.toLatinDigits(price.toString()).toDouble())
        if (!oldPrice.isNullOrEmpty()) {
            eventParams[OLD_PRICE.value] = AppUtils.roundAmount(AppUtils.toLatinDigits(oldPrice).toDouble())
        }else{
            eventParams[OLD_PRICE.value] = AppUtils.roundAmount(AppUtils.toLatinDigits(price.toString()).toDouble())
        }
        eventParams[LANGUAGE_ID.value] = AppUtils.getLanguageName()
        eventParams[COUNTRY_ID.value] = AppUtils.toLatinDigits(Preferences.instance?.country?.id?:"0").toInt()
        eventParams[COUNTRY_SLUG.value] = Preferences.instance?.country?.slug?:""
        eventParams[AREA_ID.value] = Preferences.instance?.area?.id?:-1
        eventParams[AREA_SLUG.value] = Preferences.instance?.area?.slug?:""
        // CURRENCY is added here, and it is absent from the trackNotifyMe map.
        eventParams[CURRENCY.value] = Preferences.instance?.country?.currencyIso?.uppercase()?:""
        eventParams[USER_ID.value] = Preferences.instance?.user?.id?.toInt()?:-1
        // action is passed as null, while all three page section fields are forwarded as given.
        AnalyticsEvents.logEvent(
            Event.OPEN_PRODUCT,
            AnalyticsEvents.addNavigationProperties(
                model = eventParams as HashMap<String, Any>,
                action = null,
                fromPage = fromPage,
                fromEntity = fromEnetry,
                fromEntitySlug = fromEntitySlug,
                fromPageSection = fromPageSection,
                fromPageSectionEntity = fromPageSectionEnetry,
                fromPageSectionSlug = fromPageSectionSlug
            )
        )
    }




    /**
     * Builds per-line maps for the current cart with the same product, price and location fields
     * as the purchase paths, but with no order ID or success flag.
     */
    fun trackCart(cart: Cart) {
        cart.cart.forEach {
            val eventParams = HashMap<String, Any?>()
            eventParams[PRODUCT_ID.value] = it.sku.product.productId.toString()
            eventParams[SKU_ID.value] = it.sku.id
            eventParams[COUNT.value] = it.count
            eventParams[PRICE.value] = AppUtils.toLatinDigits(it.sku.price.price?:"0.0").toDouble()
            eventParams[COUNTRY_CODE.value] = Preferences.instance?.country?.code2?:""
            eventParams[COUNTRY_ID.value] = Preferences.instance?.country?.id?:""
            eventParams[AREA_ID.value] = Preferences.instance?.getPrefsString(Preferences.AREA_ID)?:"0"
            eventParams[CURRENCY.value] = Preferences.instance?.country?.currencyIso?.uppercase()?:""
            var discount = 0.0
            val totalAmount = it.count * AppUtils.toLatinDigits(it.sku.price.price?:"0.0").toDouble()
            val oldPrice = it.sku.price.oldPrice
            if (!oldPrice.isNullOrEmpty()) {
                discount =
                    (AppUtils.toLatinDigits(oldPrice).toDouble() - AppUtils.toLatinDigits(it.sku.price.price?:"0.0").toDouble())
            }
            // Any non-zero gap is recorded as its absolute value, so unlike the purchase paths a
            // price above oldPrice also counts: oldPrice 8 and price 10 give -2, stored as 2.
            if (discount > 0.0 || discount < 0.0) {
                eventParams[DISCOUNT_AMOUNT.value] = AppUtils.roundAmount(
                    abs(discount)
                )
            }
        }
    }

    /**
     * Either source may be null and is then skipped. With both null nothing is built; with both
     * given, cart lines are handled before parcels, each with the same orderId and isSuccessful.
     */
    fun trackPurchase(
        cart: ArrayList<LocalCart>? = null,
        parcels: List<Parcel>? = null,
        orderId: String,
        isSuccessful: Boolean
    ) {
        cart?.let {
            trackCartItems(it, orderId, isSuccessful)
        }
        parcels?.let {
            trackParcelItems(it, orderId, isSuccessful)
        }
    }
    /**
     * Stores the IDs as the given strings, with no digit conversion or parsing, unlike the Int IDs
     * in trackNotifyMe.
     */
    fun trackStockStatus( productId: String,  skuId: String, outOfStock: Boolean) {
        val eventParams = HashMap<String, Any?>()
        eventParams[PRODUCT_ID.value] = productId
        eventParams[SKU_ID.value] = skuId
        eventParams[OUT_OF_STOCK.value] = outOfStock
    }
    /**
     * Creates a single-key map holding the product ID string exactly as given.
     */
    fun trackProductId( productId: String) {
        val eventParams = HashMap<String, Any?>()
        eventParams[PRODUCT_ID.value] = productId
    }
}
