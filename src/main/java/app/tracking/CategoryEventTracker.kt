/*
 * Reports category browsing to analytics. Opening the category list and opening a single category
 * both build a map of user, country and language values, and opening a single category also adds
 * its id and slug. Each map goes through AnalyticsEvents.addNavigationProperties and then
 * logEvent. Two further methods build attribute and category maps, adding the optional sub-id only
 * when it is present.
 */
package app.tracking

import app.analytics.AnalyticsEvents
import app.common.AppUtils
import app.common.AppUtils.toLatinDigits
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.Preferences

object CategoryEventTracker {


    /**
     * The three page-section arguments are passed by position after fromEntitySlug, in the order
     * that addNavigationProperties takes them. If their order is swapped, the wrong section is
     * recorded as the navigation source.
     */
    fun trackOpenCategories(
        page: Page,
        fromEntity: Page?,
        fromEntitySlug: String?,
        fromPageSection: Page?,
        fromPageSectionEnetry: Page?,
        fromPageSectionSlug: String?,
    ) {
        val map: HashMap<String, Any> = HashMap()

        map[EventKeyType.USER_ID.value] = Preferences.getInstance()?.user?.id?.toInt() ?: -1
        map[EventKeyType.COUNTRY_ID.value] =toLatinDigits(Preferences.getInstance()?.country?.id?:"-1").toInt()
        map[EventKeyType.COUNTRY_SLUG.value] = Preferences.getInstance()?.country?.slug?:""
        map[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()

        AnalyticsEvents.logEvent(
            Event.OPEN_CATEGORIES, AnalyticsEvents.addNavigationProperties(
                map,
                null,
                page,
                fromEntity,
                fromEntitySlug,
                fromPageSection,
                fromPageSectionEnetry,
                fromPageSectionSlug
            )
        )

    }

    /**
     * id must be a numeric string, and its digits may be non-Latin. toLatinDigits converts them
     * before toInt, so "12" gives 12, while an id that is not numeric throws
     * NumberFormatException. A null from is reported as Page.SHARE.
     */
    fun trackOpenCategory(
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
        val map: HashMap<String, Any> = HashMap()

        map[EventKeyType.USER_ID.value] = Preferences.getInstance()?.user?.id?.toInt() ?: -1
        map[EventKeyType.CATEGORY_ID.value] = toLatinDigits(id).toInt()
        map[EventKeyType.CATEGORY_SLUG.value] = slug

        map[EventKeyType.COUNTRY_ID.value] =toLatinDigits(Preferences.getInstance()?.country?.id?:"-1").toInt()
        map[EventKeyType.COUNTRY_SLUG.value] = Preferences.getInstance()?.country?.slug?:""
        map[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()

        AnalyticsEvents.logEvent(
            Event.OPEN_CATEGORY, AnalyticsEvents.addNavigationProperties(
                map,
                null,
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
     * The sub-attribute key is added only when subAttrId is non-null, so the map holds one or two
     * entries. Both ids stay strings and are not converted to Int.
     */
    fun trackAttribute(
        attrId: String,
        subAttrId: String?,
    ) {
        val map: HashMap<String, Any> = HashMap()
        map[EventKeyType.ATTRIBUTE_ID.value] = attrId
        subAttrId?.let { map[EventKeyType.SUB_ATTRIBUTE_ID.value] = it }

    }

    /**
     * Works like trackAttribute: the subcategory key is added only when subcategoryId is non-null,
     * and the ids stay strings.
     */
    fun trackCategory(
        categoryId: String,
        subcategoryId: String?,
    ) {

        val map: HashMap<String, Any> = HashMap()
        map[EventKeyType.CATEGORY_ID.value] = categoryId
        subcategoryId?.let {
            map[EventKeyType.SUBCATEGORY_ID.value] = subcategoryId
        }
    }
}
