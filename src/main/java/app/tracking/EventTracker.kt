/*
 * Turns user actions into key-value property maps keyed by EventKeyType values: banner and widget
 * taps, brand, collection and cart opens, searches, wallet changes and gift options. The banner,
 * widget, brand, collection, cart and search methods add the current user id, country id and slug
 * from Preferences and the language name from AppUtils. They then pass the map through
 * AnalyticsEvents.addNavigationProperties to attach page and section context, and
 * AnalyticsEvents.logEvent sends it under an Event constant. Missing preference data falls back to
 * -1 for numeric ids and an empty string for slugs. The object holds no fields, so its methods can
 * be called in any order.
 */
package app.tracking

import app.analytics.AnalyticsEvents
import app.common.AppUtils
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.Preferences
import org.json.JSONObject

object EventTracker {
    /**
     * Records a home slider banner tap. The navigation context is fixed: the home page, the home
     * entity, the slider as section entry and the banner slug as section slug. Only the action and
     * the origin entity slug come from the caller.
     */
    fun trackBannerClick(
        homeItem: HomeItem,
        url: String?,
        action: ActionType?,
        fromEntitySlug: String?
    ) {
        val homeBannerEvent: HashMap<String, Any> = HashMap()
        // A missing id becomes "-1" before conversion, so BANNER_ID is logged as -1. If the id is
        // still not numeric after AppUtils.toLatinDigits, toInt throws NumberFormatException and
        // no event is logged.
        homeBannerEvent[EventKeyType.BANNER_ID.value] = (AppUtils.toLatinDigits(homeItem.id ?: "-1").toInt())
        homeBannerEvent[EventKeyType.BANNER_SLUG.value] = (homeItem.slug ?: "")
        homeBannerEvent[EventKeyType.TARGET_ID.value] = (homeItem.target?.id  ?: -1)
        homeBannerEvent[EventKeyType.TARGET_SLUG.value] = (homeItem.target?.slug  ?: "")
        homeBannerEvent[EventKeyType.URL.value] = (url  ?: "")
        // Preferences.getInstance() is nullable; with no instance, user or id the value is -1.
        homeBannerEvent[EventKeyType.USER_ID.value]= (Preferences.getInstance()?.user?.id?.toInt() ?: -1)
        // Country id is stored as an Int here, while trackBalance and trackPrice store the raw id
        // string with an empty default.
        homeBannerEvent[EventKeyType.COUNTRY_ID.value] = (AppUtils.toLatinDigits( Preferences.getInstance()?.country?.id  ?: "-1").toInt())
        homeBannerEvent[EventKeyType.COUNTRY_SLUG.value] = (Preferences.getInstance()?.country?.slug ?: "" )
        homeBannerEvent[EventKeyType.LANGUAGE_ID.value] = ( AppUtils.getLanguageName() )
        AnalyticsEvents.logEvent(
            Event.BANNER_CLICKED, AnalyticsEvents.addNavigationProperties(
                homeBannerEvent,
                action,
                Page.HOME_PAGE,
                Page.HOME,
                fromEntitySlug,
                null,
                Page.SLIDER,
                homeItem.slug
            )
        )
    }
    fun trackGiftWrap(
        giftWrap: ArrayList<Boolean>,
        giftCard: ArrayList<Boolean>,
        wrapId: ArrayList<String>,
        productId: String,
        skuId: String,
        differentOptions: Boolean
    ){
        val giftWrapEvent: HashMap<String, Any> = HashMap()
        giftWrapEvent[EventKeyType.GIFT_WRAP.value] = giftWrap
        giftWrapEvent[EventKeyType.GIFT_CARD.value] = giftCard
        // WRAP_ID is left out entirely when there are no wrap ids, rather than stored as an empty
        // list.
        if(!wrapId.isEmpty()) giftWrapEvent[EventKeyType.WRAP_ID.value] = wrapId
        giftWrapEvent[EventKeyType.PRODUCT_ID.value] = productId
        giftWrapEvent[EventKeyType.SKU_ID.value] = skuId
        giftWrapEvent[EventKeyType.DIFFERENT_OPTIONS.value] = differentOptions
    }
    fun trackBalance(
        amount: Double,
        finalBalance: Double,
        page: Page,
        action: ActionType
    ){
        val balanceEvent : HashMap<String, Any> = HashMap()
        balanceEvent[EventKeyType.AMOUNT.value] =amount
        balanceEvent[EventKeyType.FINAL_BALANCE.value] = finalBalance
        balanceEvent[EventKeyType.COUNTRY_CODE.value] = Preferences.getInstance()?.country?.code2 ?:""
        balanceEvent[EventKeyType.COUNTRY_ID.value] = Preferences.getInstance()?.country?.id ?:""
        // The currency ISO code is upper-cased; each country field defaults to an empty string
        // when preferences or country are missing.
        balanceEvent[EventKeyType.CURRENCY.value] = (Preferences.getInstance()?.country?.currencyIso?.uppercase() ?: "")
        WalletTracker.logWalletChange(amount, false)
    }
    fun trackPrice(price: Double, action: ActionType) {
        val locationEvent: HashMap<String, Any> = HashMap()
        locationEvent[EventKeyType.PRICE.value] = price
        locationEvent[EventKeyType.COUNTRY_CODE.value] = (Preferences.getInstance()?.country?.code2?: "")
        locationEvent[EventKeyType.COUNTRY_ID.value] = (Preferences.getInstance()?.country?.id?:"")
        // AREA_ID is read as a stored preference string and defaults to "0", not -1 like the other
        // ids.
        locationEvent[EventKeyType.AREA_ID.value] = (Preferences.getInstance()?.getPrefsString(Preferences.AREA_ID) ?: "0")
    }

    /**
     * Logs a brand page open with no action; the caller supplies the whole origin chain, from page
     * down to section slug.
     */
    fun trackBrandOpen(
        id: String,
        name: String,
        slug: String,
        from: Page?,
        fromEntity: Page?,
        fromEntitySlug: String?,
        fromPageSection: Page?,
        fromPageSectionEnetry: Page?,
        fromPageSectionSlug: String?,
    ) {
        val openBrandEvent: HashMap<String, Any> = HashMap()
        openBrandEvent[EventKeyType.USER_ID.value] =
            Preferences.getInstance()?.user?.id?.toInt() ?: -1
        // The brand id must be numeric after AppUtils.toLatinDigits, otherwise toInt throws before
        // anything is logged.
        openBrandEvent[EventKeyType.BRAND_ID.value] = (AppUtils.toLatinDigits(id).toInt())
        openBrandEvent[EventKeyType.BRAND_SLUG.value] = slug
        openBrandEvent[EventKeyType.COUNTRY_ID.value] = (AppUtils.toLatinDigits(Preferences.getInstance()?.country?.id  ?: "-1").toInt())
        openBrandEvent[EventKeyType.COUNTRY_SLUG.value] = (Preferences.getInstance()?.country?.slug ?: "" )
        openBrandEvent[EventKeyType.LANGUAGE_ID.value] = ( AppUtils.getLanguageName() )
        // A null origin page is reported as Page.SHARE.
        AnalyticsEvents.logEvent(
            Event.OPEN_BRAND, AnalyticsEvents.addNavigationProperties(
                openBrandEvent, null,
                from?:Page.SHARE,
                fromEntity,
                fromEntitySlug,
                fromPageSection,
                fromPageSectionEnetry,
                fromPageSectionSlug
            )
        )
    }

    /**
     * Logs a cart open with item and SKU counts and the subtotal. Only page and origin entity go
     * to addNavigationProperties, so no section fields are passed.
     */
    fun trackCartOpen(
        page: Page,
        subtotalAmount: Double,
        freeShippingThreshold: Double?,
        fromEntity: Page?,
        fromEntitySlug: String?,
        totalItems: Int,
        totalSku: Int
    ) {
        val openCollectionEvent: HashMap<String, Any> = HashMap()
        openCollectionEvent[EventKeyType.USER_ID.value] =
            Preferences.getInstance()?.user?.id?.toInt() ?: -1
        openCollectionEvent[EventKeyType.TOTAL_ITEMS.value] = (totalItems)
        openCollectionEvent[EventKeyType.TOTAL_SKUS.value] = (totalSku)
        openCollectionEvent[EventKeyType.COUNTRY_ID.value] = (AppUtils.toLatinDigits(Preferences.getInstance()?.country?.id  ?: "-1").toInt())
        openCollectionEvent[EventKeyType.COUNTRY_SLUG.value] = (Preferences.getInstance()?.country?.slug ?: "" )
        openCollectionEvent[EventKeyType.LANGUAGE_ID.value] = ( AppUtils.getLanguageName() )
        openCollectionEvent[EventKeyType.SUBTOTAL_AMOUNT.value] = ( subtotalAmount )
        // The threshold key is absent only when the threshold is null, so a threshold of 0.0 is
        // still logged and stays distinct from having none.
        if(freeShippingThreshold!= null) openCollectionEvent[EventKeyType.FREE_SHIPPING_THRESHOLD.value] = ( freeShippingThreshold )
        AnalyticsEvents.logEvent(
            Event.OPEN_CART, AnalyticsEvents.addNavigationProperties(
                openCollectionEvent, null,
                page,
                fromEntity,
                fromEntitySlug
            )
        )
    }

    /**
     * Follows the same steps as trackBrandOpen for collections: the collection id must parse as an
     * integer, and a null page falls back to Page.SHARE.
     */
    fun trackCollectionOpen(
        collectionId: String,
        name: String,
        slug: String,
        page: Page?,
        fromEntity: Page?,
        fromEntitySlug: String?,
        fromPageSection: Page?,
        fromPageSectionEnetry: Page?,
        fromPageSectionSlug: String?
    ) {
        val openCollectionEvent: HashMap<String, Any> = HashMap()
        openCollectionEvent[EventKeyType.USER_ID.value] =
            Preferences.getInstance()?.user?.id?.toInt() ?: -1
        openCollectionEvent[EventKeyType.COLLECTION_ID.value] = (AppUtils.toLatinDigits(collectionId).toInt())
        openCollectionEvent[EventKeyType.COLLECTION_SLUG.value] = slug
        openCollectionEvent[EventKeyType.COUNTRY_ID.value] = (AppUtils.toLatinDigits(Preferences.getInstance()?.country?.id  ?: "-1").toInt())
        openCollectionEvent[EventKeyType.COUNTRY_SLUG.value] = (Preferences.getInstance()?.country?.slug ?: "" )
        openCollectionEvent[EventKeyType.LANGUAGE_ID.value] = ( AppUtils.getLanguageName() )
        AnalyticsEvents.logEvent(
            Event.OPEN_COLLECTION, AnalyticsEvents.addNavigationProperties(
                openCollectionEvent, null,
                page?: Page.SHARE,
                fromEntity,
                fromEntitySlug,
                fromPageSection,
                fromPageSectionEnetry,
                fromPageSectionSlug
            )
        )
    }

    /**
     * The ids and url default to null, so callers pass named arguments. Each one becomes a key
     * only when non-null, so a call with just an action yields an empty map. Ids stay strings here
     * instead of being converted to Int.
     */
    fun trackCatalogSelection(
        categoryId: String? = null,
        collectionId: String? = null,
        productId: String?  = null,
        attributeId: String?  = null,
        url: String?  = null,
        action: ActionType
    ) {
        val catalogSearchEvent: HashMap<String, Any> = HashMap()
        if (categoryId != null) catalogSearchEvent[EventKeyType.CATEGORY_ID.value] = categoryId
        if (collectionId != null) catalogSearchEvent[EventKeyType.COLLECTION_ID.value] = collectionId
        if (productId != null) catalogSearchEvent[EventKeyType.PRODUCT_ID.value] = productId
        if (attributeId != null) catalogSearchEvent[EventKeyType.ATTRIBUTE_ID.value] = attributeId
        if (url != null) catalogSearchEvent[EventKeyType.URL.value] = url
    }

    fun trackAttribute(attributeId: String, page: Page) {
        val catalogSearchEvent : HashMap<String, Any> = HashMap<String, Any>()
        // Uses the EventKeyType.ARRTIBUTE_ID constant, not the ATTRIBUTE_ID used by
        // trackCatalogSelection.
        catalogSearchEvent[EventKeyType.ARRTIBUTE_ID.value] = attributeId
    }

    /**
     * Logs a search keyword with user, country and language. Only the action is given as
     * navigation context; page and section are then written directly into the result.
     */
    fun trackSearch(searchKeyword: String, action: ActionType?, actionFromWeb: String?) {
        val catalogSearchEvent: HashMap<String, Any> = HashMap()
        catalogSearchEvent[EventKeyType.SEARCH_KEYWORD.value] = searchKeyword
        catalogSearchEvent[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()
        catalogSearchEvent[EventKeyType.COUNTRY_ID.value] = AppUtils.toLatinDigits((Preferences.getInstance()?.country?.id  ?: "-1")).toInt()
        catalogSearchEvent[EventKeyType.COUNTRY_SLUG.value] = (Preferences.getInstance()?.country?.slug ?: "")
        catalogSearchEvent[EventKeyType.USER_ID.value] = Preferences.getInstance()?.user?.id?.toInt() ?: -1
        // The section defaults to the action label, or to an empty string when there is no action.
        var pageSection = action?.label ?: ""
        val data = AnalyticsEvents.addNavigationProperties(
            catalogSearchEvent,
            action
        )
        // An action coming from the web also becomes the page section
        if (actionFromWeb != null) {
            catalogSearchEvent["action"] = actionFromWeb
            pageSection = actionFromWeb
        }
        // Both keys are set after addNavigationProperties returns, so they replace anything it
        // stored under them. When data is null nothing is set and logEvent receives null. Example:
        // with action null and actionFromWeb "x", FROM_PAGE is Page.SEARCH.value and
        // FROM_PAGE_SECTION is "x".
        data?.set(EventKeyType.FROM_PAGE.value , Page.SEARCH.value)
        data?.set(EventKeyType.FROM_PAGE_SECTION.value , pageSection)
        AnalyticsEvents.logEvent(
            Event.SEARCH,
            data
        )
    }

    fun setEnvironment(name: String) {
        val catalogSearchEvent = JSONObject()
        // The environment name goes into a new JSONObject under EventKeyType.ENVIRONMENT.
        catalogSearchEvent.put(EventKeyType.ENVIRONMENT.value, name)
    }

    /**
     * Works like trackBannerClick but uses the WIDGET keys and Page.WIDGET as section entry. The
     * section slug comes from the separate slug argument rather than homeItem.slug, and it may be
     * null.
     */
    fun trackWidgetClick(homeItem: HomeItem, url: String?, action: ActionType?, fromEntitySlug: String?, slug: String?) {
        val homeWidgetEvent: HashMap<String, Any> = HashMap()
        homeWidgetEvent[EventKeyType.WIDGET_ID.value] = (AppUtils.toLatinDigits(homeItem.id ?: "-1").toInt())
        homeWidgetEvent[EventKeyType.WIDGET_SLUG.value] = (homeItem.slug ?: "")
        // The target id falls back to -1 and is stored without AppUtils.toLatinDigits conversion,
        // unlike the widget id above.
        homeWidgetEvent[EventKeyType.TARGET_ID.value] = (homeItem.target?.id  ?: -1)
        homeWidgetEvent[EventKeyType.TARGET_SLUG.value] = (homeItem.target?.slug  ?: "")
        homeWidgetEvent[EventKeyType.URL.value] = (url  ?: "")
        homeWidgetEvent[EventKeyType.USER_ID.value]= (Preferences.getInstance()?.user?.id?.toInt() ?: -1)
        homeWidgetEvent[EventKeyType.COUNTRY_ID.value] = (AppUtils.toLatinDigits( Preferences.getInstance()?.country?.id  ?: "-1").toInt())
        homeWidgetEvent[EventKeyType.COUNTRY_SLUG.value] = (Preferences.getInstance()?.country?.slug ?: "" )
        homeWidgetEvent[EventKeyType.LANGUAGE_ID.value] = ( AppUtils.getLanguageName() )
        AnalyticsEvents.logEvent(
            Event.WIDGET_CLICK, AnalyticsEvents.addNavigationProperties(
                homeWidgetEvent,
                action,
                Page.HOME_PAGE,
                Page.HOME,
                fromEntitySlug,
                null, Page.WIDGET,
                slug
            )
        )
    }
}
