/*
 * Logs video analytics events. Each function builds a property map of language, country, area and
 * user id from Preferences. The missing-value fallbacks are 0 for country and -1 for area and
 * user. SKU plays also carry product and SKU details. The map passes through
 * AnalyticsEvents.addNavigationProperties, with the navigation arguments in fixed positional
 * slots, and is then logged with AnalyticsEvents.logEvent.
 */
package app.tracking

import app.analytics.AnalyticsEvents
import app.common.AppUtils
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.Preferences

object VideoEventTracker {


    fun trackSkuVideoPlayed(
        productId: String,
        productSlug: String,
        skuId: String,
        skuSlug: String,
        scroll: Page,
        outOfStock: Boolean,
        fromPage: Page?,
        fromEnetry: Page?,
        fromEntitySection: Page?,
        fromEntitySlug: String?,
    ) {

        val dataMap = HashMap<String, Any>()
        // Ids are converted to Latin digits and then to Int; a non-numeric id throws.
        dataMap[EventKeyType.PRODUCT_ID.value] = AppUtils.toLatinDigits(productId).toInt()
        dataMap[EventKeyType.PRODUCT_SLUG.value] = productSlug
        dataMap[EventKeyType.SKU_ID.value] = AppUtils.toLatinDigits(skuId).toInt()
        dataMap[EventKeyType.SKU_SLUG.value] = skuSlug
        // The enum's value is stored rather than the enum itself.
        dataMap[EventKeyType.SCROLL.value] = scroll.value
        dataMap[EventKeyType.OUT_OF_STOCK.value] = outOfStock

        dataMap[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()
        dataMap[EventKeyType.COUNTRY_ID.value] = AppUtils.toLatinDigits(
            Preferences.instance?.country?.id ?: "0"
        ).toInt()
        dataMap[EventKeyType.COUNTRY_SLUG.value] = Preferences.instance?.country?.slug ?: ""
        dataMap[EventKeyType.AREA_ID.value] = Preferences.instance?.area?.id ?: -1
        dataMap[EventKeyType.AREA_SLUG.value] = Preferences.instance?.area?.slug ?: ""
        // -1 stands for no signed-in user.
        dataMap[EventKeyType.USER_ID.value] = Preferences.instance?.user?.id?.toInt() ?: -1

        // The section goes in the seventh positional slot here, whereas trackVideoListViewed puts
        // it in the sixth.
        AnalyticsEvents.logEvent(
            Event.SKU_VIDEO_PLAYED, AnalyticsEvents.addNavigationProperties(
                dataMap, null, fromPage,
                fromEnetry, fromEntitySlug, null,
                fromEntitySection, null
            )
        )
    }

    fun trackVideoListViewed(
        fromPage: Page?,
        fromEnetry: Page?,
        fromPageSection: Page?,
        fromEntitySlug: String?,
    ) {
        val dataMap = HashMap<String, Any>()

        dataMap[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()
        dataMap[EventKeyType.COUNTRY_ID.value] = AppUtils.toLatinDigits(
            Preferences.instance?.country?.id
                ?: "0"
        ).toInt()
        dataMap[EventKeyType.COUNTRY_SLUG.value] =
            Preferences.instance?.country?.slug ?: ""
        dataMap[EventKeyType.AREA_ID.value] = Preferences.instance?.area?.id ?: -1

        dataMap[EventKeyType.AREA_SLUG.value] = Preferences.instance?.area?.slug ?: ""

        dataMap[EventKeyType.USER_ID.value] =
            Preferences.instance?.user?.id?.toInt() ?: -1

        AnalyticsEvents.logEvent(
            Event.VIDEO_LIST_VIEWED, AnalyticsEvents.addNavigationProperties(
                dataMap, null, fromPage,
                fromEnetry, fromEntitySlug, fromPageSection,
                null, null
            )

        )

    }

}
