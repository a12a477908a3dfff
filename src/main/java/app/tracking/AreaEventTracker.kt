/*
 * Builds analytics properties for choosing a country or area and for choosing a language. The area
 * event is sent through AnalyticsEvents.logEvent with navigation properties added. The language
 * method passes only the name on to WalletTracker.validateName.
 */
package app.tracking

import app.analytics.AnalyticsEvents
import app.common.AppUtils
import app.common.AppUtils.toLatinDigits
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.Preferences

object AreaEventTracker {

    /**
     * Reads country, area, language and user from Preferences, using -1 for a missing id and an
     * empty string for a missing slug. The country id string is converted to Latin digits before
     * toInt. Here page is required, so there is no Page.SHARE fallback as in the other trackers.
     */
    fun trackSelectCountryArea(
        page: Page,
        fromEntity: Page?,
        fromEntitySlug: String?,
        ) {
        val map: HashMap<String, Any> = HashMap()

        map[EventKeyType.COUNTRY_ID.value] =
            AppUtils.toLatinDigits(Preferences.getInstance()?.country?.id?:"-1").toInt()
        map[EventKeyType.COUNTRY_SLUG.value] = Preferences.getInstance()?.country?.slug?:""
        map[EventKeyType.AREA_ID.value] = Preferences.getInstance()?.area?.id ?: -1
        map[EventKeyType.AREA_SLUG.value] = Preferences.getInstance()?.area?.slug?:""

        map[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()
        map[EventKeyType.USER_ID.value] = Preferences.getInstance()?.user?.id?.toInt() ?: -1



        AnalyticsEvents.logEvent(
            Event.SELECT_COUNTRY_AREA, AnalyticsEvents.addNavigationProperties(
                map,
                null,
                page,
                fromEntity,
                fromEntitySlug,
                null,
                null,
                null
            )
        )
    }

    /**
     * The chosen language name is stored under the LANGUAGE_ID key, and the same name is passed to
     * WalletTracker.validateName.
     */
    fun trackLanguageSelected(
        languageName: String
    ) {

        val map: HashMap<String, Any> = HashMap()

        map[EventKeyType.LANGUAGE_ID.value] = languageName
        WalletTracker.validateName(languageName)
    }
}
