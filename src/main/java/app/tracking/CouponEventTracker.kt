/*
 * Logs an OFFER_COPIED event for a copied coupon code. User, country, area and language come in as
 * arguments rather than being read from Preferences. The navigation source is always the Offers
 * page, with the Offer entity identified by offerItemSlug.
 */
package app.tracking

import app.analytics.AnalyticsEvents
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType

object CouponEventTracker {

    fun trackCouponCopied(
        couponCode: String,
        userId: Int?,
        countryId: Int?,
        countrySlug: String?,
        areaId: Int?,
        areaSlug: String?,
        language: String?,
        offerItemSlug: String?,
    ) {
        val map: HashMap<String, Any> = HashMap()
        map[EventKeyType.COUPON_CODE.value] = couponCode
        // Missing ids fall back to -1 and a missing language or slug to an empty string.
        map[EventKeyType.USER_ID.value] = userId ?: -1
        map[EventKeyType.COUNTRY_ID.value] = countryId ?: -1
        map[EventKeyType.COUNTRY_SLUG.value] = countrySlug ?: ""
        map[EventKeyType.AREA_ID.value] = areaId ?: -1
        map[EventKeyType.AREA_SLUG.value] = areaSlug ?: ""
        map[EventKeyType.LANGUAGE_ID.value] = language?:""
        // All three page-section arguments are null, so only the page, the entity and
        // offerItemSlug describe where the copy happened.
        AnalyticsEvents.logEvent(Event.OFFER_COPIED, AnalyticsEvents.addNavigationProperties(
            map,
            null,
            Page.Offers,
            Page.Offer,
            offerItemSlug,
            null,
            null,
            null
        )
        )
    }

}
