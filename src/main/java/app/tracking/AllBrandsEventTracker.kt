/*
 * Logs one analytics event when the all-brands list is viewed. It combines user, country and
 * language values read from Preferences with navigation properties that describe where the user
 * came from.
 */
package app.tracking

import app.analytics.AnalyticsEvents
import app.common.AppUtils
import app.common.AppUtils.toLatinDigits
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.Preferences

object AllBrandsEventTracker {


    /**
     * Each missing preference falls back to a placeholder, so no value in the map is null: ids
     * become -1 and the slug becomes an empty string. The country id is a string, so it is
     * converted to Latin digits and then passed to toInt; the fallback "-1" becomes -1. A null
     * fromPage is reported as Page.SHARE.
     */
    fun trackAllBrandsViewed(
        fromPage: Page?,
        fromPageSection: Page?,
        fromEntity: Page?,
        fromEntitySlug: String?,
        ) {
        val map: HashMap<String, Any> = HashMap()

        map[EventKeyType.USER_ID.value] = Preferences.getInstance()?.user?.id?.toInt() ?: -1
        map[EventKeyType.COUNTRY_ID.value] = toLatinDigits(Preferences.getInstance()?.country?.id?:"-1").toInt()
        map[EventKeyType.COUNTRY_SLUG.value] = Preferences.getInstance()?.country?.slug?:""
        map[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()

        AnalyticsEvents.logEvent(
            Event.ALL_BRANDS_VIEWED, AnalyticsEvents.addNavigationProperties(
                map,
                null,
                fromPage?:Page.SHARE,
                fromEntity,
                fromEntitySlug,
                fromPageSection,
                null,
                null
            )
        )

    }

}
