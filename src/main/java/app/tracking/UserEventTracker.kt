/*
 * Builds analytics property maps for user actions and sends some of them onward. Each function
 * fills a HashMap from its arguments and from the shared Preferences singleton (language, country,
 * area, signed-in user), with fallback values when a preference is missing. The login/register and
 * account-deletion paths add navigation properties through
 * AnalyticsEvents.addNavigationProperties. They then send the result through AnalyticsManager or
 * AnalyticsEvents.logEvent.
 */
package app.tracking

import app.analytics.AnalyticsEvents
import app.analytics.AnalyticsManager
import app.common.AppUtils
import app.format.ApplicationHolder
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.Preferences

object UserEventTracker {

    fun trackAddressSelected(
        addressId: String,
        latitude: Double?,
        longitude: Double?,
    ) {
        val dataMap = HashMap<String, Any>()
        // The id is stored as an Int, so a non-numeric addressId throws NumberFormatException
        // here.
        dataMap[EventKeyType.ADDRESS_ID.value] = addressId.toInt()

        // Coordinates are added only when present; the map's values are non-null, so a missing
        // coordinate becomes an absent key rather than a null value.
        latitude?.let { dataMap[EventKeyType.LATITUDE.value] = it }
        longitude?.let { dataMap[EventKeyType.LONGITUDE.value] = it }

        dataMap[EventKeyType.COUNTRY_CODE.value] =
            Preferences.instance?.country?.code2 ?: ""
        dataMap[EventKeyType.COUNTRY_CODE.value] =
            Preferences.instance?.country?.code2 ?: ""
        dataMap[EventKeyType.COUNTRY_ID.value] =
            Preferences.instance?.country?.id ?: ""
        // The area id is read as a stored string, falling back to "0" when Preferences is
        // unavailable.
        dataMap[EventKeyType.AREA_ID.value] =
            Preferences.instance?.getPrefsString(Preferences.AREA_ID) ?: "0"
    }

    fun trackLoginOrRegister(
        action: ActionType,
        isLogin: Boolean,
        isGeust: Boolean = false,
        isLegacy: Boolean = false,
        socialLogin: String?,
        page: Page,
    ) {

        // Events coming from the notification center page are dropped before any work is done.
        if (page == Page.NOTIFICATION_CENTER) return

        val dataMap = HashMap<String, Any>()
        dataMap[EventKeyType.LANGUAGE_ID.value] = AppUtils.getLanguageName()
        // Digits are converted to Latin form before toInt, so localized numerals still parse; with
        // no country the id becomes -1.
        dataMap[EventKeyType.COUNTRY_ID.value] = AppUtils.toLatinDigits(
            Preferences.instance?.country?.id ?: "-1"
        ).toInt()
        dataMap[EventKeyType.COUNTRY_SLUG.value] = Preferences.instance?.country?.slug ?: ""

        dataMap[EventKeyType.AREA_ID.value] = Preferences.instance?.area?.id ?: -1
        dataMap[EventKeyType.AREA_SLUG.value] =
            Preferences.instance?.area?.slug ?: ""
        dataMap[EventKeyType.SOCIAL_LOGIN.value] = socialLogin ?: ""

        // Nothing is sent unless a user is signed in.
        Preferences.instance?.user?.let { user ->
            dataMap[EventKeyType.USER_ID.value] = user.id.toInt()

            // Guest and legacy flows forward the caller's action; otherwise login maps to NORMAL
            // and registration to REGISTER, e.g. isLogin=false, isGeust=false gives REGISTER.
            val updateProperties = AnalyticsEvents.addNavigationProperties(
                dataMap,
                if (isGeust || isLegacy) action else (if (isLogin) ActionType.NORMAL else ActionType.REGISTER)
                , page, null, null, null, null, null
            )
            // A null result from addNavigationProperties ends the call without sending anything.
            updateProperties ?: return


            if (action == ActionType.LOG_OUT) {
                // The logout event is sent without the action and social-login keys.
                updateProperties.remove("action")
                updateProperties.remove(EventKeyType.SOCIAL_LOGIN.value)

                AnalyticsManager.trackEvent(Event.LOGOUT.label, updateProperties)
            } else {
                AnalyticsManager.trackWithIdentify(
                    if (isLogin) Event.LOGIN.label else Event.REGISTER.label,
                    updateProperties, user.id, user.email, user.name
                )

                if (!isLogin) {
                    // A registration therefore produces two events with the same properties,
                    // REGISTER and then LOGIN, the second with isIdentify = false.
                    AnalyticsManager.trackWithIdentify(
                        Event.LOGIN.label,
                        updateProperties, user.id, user.email, user.name, isIdentify = false
                    )
                }
            }
        }
    }

    fun trackProfileNotification(action: ActionType) {
        val dataMap = HashMap<String, Any>()
        dataMap["Profile : Notification"] = action.label
    }

    fun trackProfileAction(action: ActionType) {
        val dataMap = HashMap<String, Any>()
    }

    fun trackAccountDeleted() {
        val dataMap = HashMap<String, Any?>()
        val enviromentId = Preferences.instance?.enviromentId
        val enviroments = ApplicationHolder.application?.let { AppUtils.loadUrlData(it) }
        // Looks up the title of the stored environment id among the entries loaded from the
        // application's URL data; this is null when there is no application or no match.
        var enviromentIdTitle =
            enviroments?.firstOrNull { it.id == enviromentId }
                ?.environment

        // Falls back to the first default environment, otherwise to "primary"
        var defultTitle: String? = "primary"
        // If there is no match, the first default entry's title is used; with no default,
        // "primary" remains.
        if (enviromentIdTitle == null) {
            enviroments?.firstOrNull { it.isDefault }?.let { defultTitle = it.environment }
            enviromentIdTitle = defultTitle
        }
        dataMap[EventKeyType.LANGUAGE_ID.value] =
            AppUtils.getLanguageName()

        dataMap[EventKeyType.ENVIRONMENT.value] =
            enviromentIdTitle

        dataMap[EventKeyType.COUNTRY_ID.value] = AppUtils.toLatinDigits(
            Preferences.instance?.country?.id ?: "-1"
        ).toInt()
        dataMap[EventKeyType.COUNTRY_SLUG.value] = Preferences.instance?.country?.slug ?: ""
        dataMap[EventKeyType.AREA_ID.value] = Preferences.instance?.area?.id ?: -1
        dataMap[EventKeyType.AREA_SLUG.value] =
            Preferences.instance?.area?.slug ?: ""
        // The user id is added only for a signed-in user.
        Preferences.instance?.user?.let { dataMap[EventKeyType.USER_ID.value] = it.id.toInt() }


        // The unchecked cast gives the non-null value type that addNavigationProperties takes; the
        // event is tagged as coming from the settings page.
        val updateProperties = AnalyticsEvents.addNavigationProperties(
            (dataMap as HashMap<String, Any>)
            , fromPage = Page.SETTING
        )
        AnalyticsEvents.logEvent(Event.ACCOUNT_DELETED, updateProperties)
    }

}
