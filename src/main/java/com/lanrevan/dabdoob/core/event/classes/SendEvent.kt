/*
 * Sends first-time-user analytics events, each with a parameter map built from the cached user id,
 * stored location preferences and the app language. sendFtueEvent picks the parameter builder for
 * an event and, for all events but one, passes it through sendFirstTime. sendFirstTime runs the
 * builder only while the event's preference flag is unset, then sets that flag. A null result
 * skips logging, so each gated event reaches AnalyticsEvents.logFtueEvent at most once per stored
 * flag.
 */
package com.lanrevan.dabdoob.core.event.classes

import app.analytics.AnalyticsEvents
import app.analytics.AnalyticsManager
import android.util.Log
import com.lanrevan.dabdoob.core.event.FtueEvent
import com.lanrevan.dabdoob.core.event.FtueEvent.*
import com.lanrevan.dabdoob.core.event.classes.EventKeyType.*
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.StringProvider
import app.common.AppUtils

open class SendEvent {
  /**
   * As a Kotlin object, its properties are initialised once on first access, so userId and
   * preferences are fixed snapshots for the life of the process.
   */
  object FTUEEvent {
    // Captured once, when the object is first initialised
    private val userId: String = AnalyticsManager.getAnalytics()?.analyticsContext?.traits()?.currentId()
            ?: StringProvider.emptyString

    /**
     * If this is null at initialisation, every location getter returns its fallback from then on,
     * while sendFirstTime still fetches its own instance on each call.
     */
    private val preferences: Preferences? = Preferences.getInstance()

    /**
     * hashMapOf builds a new mutable map on every call, so the map handed to the logger is never
     * shared between events.
     */
    private fun userIdParams(): HashMap<String, Any> = hashMapOf(USER_ID.value to userId)

    private fun userIdParamsCopy(): HashMap<String, Any> = hashMapOf(USER_ID.value to userId)

    private fun userIdParamsExtra(): HashMap<String, Any> = hashMapOf(USER_ID.value to userId)

    /**
     * Holds all six keys; country, area and language values are read at call time, so they reflect
     * the latest selection in preferences.
     */
    private fun fullParamsWithArea(): HashMap<String, Any> = hashMapOf(
      USER_ID.value to userId,
      COUNTRY_ID.value to getCountryId(),
      COUNTRY_SLUG.value to getCountrySlug(),
      AREA_ID.value to getAreaId(),
      AREA_SLUG.value to getAreaSlug(),
      LANGUAGE_ID.value to getLanguageId()
    )

    /**
     * Holds the same keys as the full set minus the two area entries, for screens shown before an
     * area is chosen.
     */
    private fun countryParams(): HashMap<String, Any> = hashMapOf(
      USER_ID.value to userId,
      COUNTRY_ID.value to getCountryId(),
      COUNTRY_SLUG.value to getCountrySlug(),
      LANGUAGE_ID.value to getLanguageId()
    )

    private fun userIdParamsSimple(): HashMap<String, Any> {
      return hashMapOf(USER_ID.value to userId)
    }


    /**
     * Gives -1 when preferences is null or holds no area id.
     */
    private fun getAreaId()= preferences?.areaId ?: -1

    private fun getAreaSlug() = preferences?.areaSlug ?: StringProvider.emptyString

    private fun getCountryId() = preferences?.countryId ?: StringProvider.emptyString

    private fun getCountrySlug() = preferences?.countrySlug ?: StringProvider.emptyString

    /**
     * Asked on every call, so a language change made during onboarding shows up in later events.
     */
    private fun getLanguageId() = AppUtils.getLanguageName()

    private fun userIdParamsPlain(): HashMap<String, Any> = hashMapOf(USER_ID.value to userId)

    private fun fullParamsWithAreaCopy(): HashMap<String, Any> {
      return hashMapOf(
        USER_ID.value to userId, COUNTRY_ID.value to getCountryId(),
        COUNTRY_SLUG.value to getCountrySlug(), AREA_ID.value to getAreaId(),
        AREA_SLUG.value to getAreaSlug(), LANGUAGE_ID.value to getLanguageId()
      )
    }


    private fun fullParamsWithAreaExtra(): HashMap<String, Any> = hashMapOf(
      USER_ID.value to userId, COUNTRY_ID.value to getCountryId(),
      COUNTRY_SLUG.value to getCountrySlug(), AREA_ID.value to getAreaId(),
      AREA_SLUG.value to getAreaSlug(), LANGUAGE_ID.value to getLanguageId()
    )

    private fun fullParamsWithAreaPlain(): HashMap<String, Any> = hashMapOf(
      USER_ID.value to userId, COUNTRY_ID.value to getCountryId(),
      COUNTRY_SLUG.value to getCountrySlug(), AREA_ID.value to getAreaId(),
      AREA_SLUG.value to getAreaSlug(), LANGUAGE_ID.value to getLanguageId()
    )

    private fun buildFullParams(): HashMap<String, Any> {
      return hashMapOf(
        USER_ID.value to userId,
        COUNTRY_ID.value to getCountryId(),
        COUNTRY_SLUG.value to getCountrySlug(),
        AREA_ID.value to getAreaId(),
        AREA_SLUG.value to getAreaSlug(),
        LANGUAGE_ID.value to getLanguageId()
      )
    }

    private fun buildFullParamsCopy(): HashMap<String, Any> = hashMapOf(
      USER_ID.value to userId,
      COUNTRY_ID.value to getCountryId(),
      COUNTRY_SLUG.value to getCountrySlug(),
      AREA_ID.value to getAreaId(),
      AREA_SLUG.value to getAreaSlug(),
      LANGUAGE_ID.value to getLanguageId()
    )

    // Builds the params only the first time the given key is seen; null otherwise
    private fun sendFirstTime(
      key: String,
      firstTimeFunction: () -> HashMap<String, Any>
    ): HashMap<String, Any>? {
      // Stays null when the flag is already set or Preferences is unavailable.
      var result: HashMap<String, Any>? = null
      // Without a Preferences instance the function returns null, so nothing is sent and no flag
      // is written.
      Preferences.getInstance()?.let {preferences ->
        if (!preferences.getPrefsBoolean(key)) {
          // The flag is written before the builder runs, so if the builder throws, later calls
          // still see the flag and return null.
          preferences.setPrefsBoolean(key, true)
          result = firstTimeFunction()
        }
        // Logs on every call, including repeats where the result is null.
        Log.d("SendEvent"," ---- event $key result ---> $result")
      }
      return result
    }

    /**
     * The when is used as an expression, so it must cover every FtueEvent value; a new event needs
     * a branch here.
     */
    fun sendFtueEvent(event: FtueEvent) =
      when (event) {
        // This event is not gated, so it is logged on every call.
        FTUE_EVENT_NCS_LOADING_COMPLETED -> userIdParamsPlain()
        FTUE_EVENT_LOCATION_DETECTION_OPENED -> sendFirstTime(event.preferencesKey) {userIdParamsExtra()}
        FTUE_EVENT_LOCATION_DETECTION_PERMISSION_GRANTED -> sendFirstTime(event.preferencesKey) {userIdParamsCopy()}
        FTUE_EVENT_LOCATION_DETECTION_PERMISSION_DENIED -> sendFirstTime(event.preferencesKey) {userIdParams()}
        FTUE_EVENT_SELECT_LANG_AND_COUNTRY_OPENED -> sendFirstTime(event.preferencesKey) {userIdParamsSimple()}
        // Example: on the first call the flag is false, so it is set and a four-entry map is
        // logged; on the second call the flag is true, so the result is null and nothing is sent.
        FTUE_EVENT_SELECT_AREA_OPENED -> sendFirstTime(event.preferencesKey) {countryParams()}
        FTUE_EVENT_ON_BOARDING_PLAY_OPENED -> sendFirstTime(event.preferencesKey) {fullParamsWithAreaPlain()}
        FTUE_EVENT_ON_BOARDING_WRAPPING_OPENED -> sendFirstTime(event.preferencesKey) { buildFullParamsCopy() }
        FTUE_EVENT_ON_BOARDING_DELIVERY_OPENED -> sendFirstTime(event.preferencesKey) { fullParamsWithAreaCopy() }
        FTUE_EVENT_ON_BOARDING_SKIPPED -> sendFirstTime(event.preferencesKey) { buildFullParams() }
        FTUE_EVENT_ON_BOARDING_COMPLETED -> sendFirstTime(event.preferencesKey) { fullParamsWithAreaExtra() }
        FTUE_EVENT_MAIN_MENU_OPENED -> sendFirstTime(event.preferencesKey) { fullParamsWithArea() }
      }?.let {
        AnalyticsEvents.logFtueEvent(event, it)
      }
  }
}
