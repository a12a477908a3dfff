/*
 * Logs a filter-applied event by adding country, language, user and filter-target fields to a map
 * the caller supplies. A non-empty search keyword replaces the target, so the filter is recorded
 * as part of a search rather than of an entity.
 */
package app.tracking

import app.analytics.AnalyticsEvents
import app.common.AppUtils
import app.common.AppUtils.toLatinDigits
import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.Preferences

object FilterEventTracker {


    /**
     * The caller's map is changed in place, so every key added here is still in it after the call
     * returns.
     */
    fun trackFilterApplied(
        map: HashMap<String, Any>,
        searchKeyword: String?,
        entity: Entity?,
        page: Page,
        fromEntity: Page?,
        fromEntitySlug: String?,
    ) {
        map[EventKeyType.COUNTRY_ID.value] =
            toLatinDigits(Preferences.getInstance()?.country?.id?:"-1").toInt()
        map[EventKeyType.COUNTRY_SLUG.value] = Preferences.getInstance()?.country?.slug?:""
        map[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()
        map[EventKeyType.USER_ID.value] = Preferences.getInstance()?.user?.id?.toInt() ?: -1

        // With no entity, the filter target is recorded as an empty type, id -1 and an empty slug.
        map[EventKeyType.FILTER_PAGE_TYPE.value] = entity?.type?:""
        map[EventKeyType.FILTER_PAGE_ID.value] = entity?.id ?: -1
        map[EventKeyType.FILTER_PAGE_SLUG.value] =  entity?.slug?:""

        // An empty keyword counts as no search. For the keyword "shoes", the slug becomes "shoes",
        // the id becomes -1 and the type becomes "Search", replacing any entity values.
        searchKeyword?.let {
            if(it.isNotEmpty()) {
                map[EventKeyType.FILTER_PAGE_SLUG.value] = searchKeyword
                map[EventKeyType.FILTER_PAGE_ID.value] = -1
                map[EventKeyType.FILTER_PAGE_TYPE.value] = "Search"
                map[EventKeyType.FILTER_PAGE_SLUG.value] = searchKeyword
            }
        }

        // The source entity defaults to Page.SHARE. It becomes Page.SEARCH whenever the keyword is
        // non-empty, whatever fromEntity was.
        var entityPage=fromEntity?:Page.SHARE
        searchKeyword?.let {
            if(it.isNotEmpty()) {
                entityPage=Page.SEARCH
            }
        }

        // Only five arguments are passed, so the remaining section parameters of
        // addNavigationProperties come from its defaults or an overload.
        AnalyticsEvents.logEvent(
            Event.FILTER_APLIED, AnalyticsEvents.addNavigationProperties(
                map,
                null,
                page,
                entityPage,
                fromEntitySlug,
            )
        )
    }
}
