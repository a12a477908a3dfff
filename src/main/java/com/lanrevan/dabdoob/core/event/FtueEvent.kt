/*
 * Lists the first-run steps, covering loading, location permission, country and area selection,
 * the onboarding pages and the main menu. Each step carries a readable label and a preferences key
 * string, and callers read both fields directly because the enum has no methods.
 */
package com.lanrevan.dabdoob.core.event

import com.lanrevan.dabdoob.core.provider.StringProvider

/**
 * Label and preferencesKey are set separately and need not match: FTUE_EVENT_ON_BOARDING_COMPLETED
 * pairs "FTUE Onboarding Completed" with "ftue_on_boarding_get_started", so a change to one string
 * never updates the other.
 */
enum class FtueEvent(val label: String, val preferencesKey: String) {
    /**
     * This is the one constant that takes its key from StringProvider.emptyString rather than from
     * a snake_case key of its own.
     */
    FTUE_EVENT_NCS_LOADING_COMPLETED(label = "FTUE NCS Loading Completed", preferencesKey = StringProvider.emptyString),
    FTUE_EVENT_LOCATION_DETECTION_OPENED(label = "FTUE Location Permission Page Open", preferencesKey = "ftue_location_detection_opened"),
    FTUE_EVENT_LOCATION_DETECTION_PERMISSION_GRANTED(label = "FTUE Location Permission Granted", preferencesKey = "ftue_location_detection_permission_granted"),
    FTUE_EVENT_LOCATION_DETECTION_PERMISSION_DENIED(label = "FTUE Location Permission Rejected", preferencesKey = "ftue_location_detection_permission_denied"),
    FTUE_EVENT_SELECT_LANG_AND_COUNTRY_OPENED(label = "FTUE Select Country Page Open", preferencesKey = "ftue_select_lang_and_country_opened"),
    FTUE_EVENT_SELECT_AREA_OPENED(label = "FTUE Select Area Page Open", preferencesKey = "ftue_select_area_opened"),
    FTUE_EVENT_ON_BOARDING_PLAY_OPENED(label = "FTUE Onboarding Play Page Open", preferencesKey = "ftue_on_boarding_play_opened"),
    FTUE_EVENT_ON_BOARDING_WRAPPING_OPENED(label = "FTUE Onboarding Wrapping Page Open", preferencesKey = "ftue_on_boarding_wrapping_opened"),
    FTUE_EVENT_ON_BOARDING_DELIVERY_OPENED(label = "FTUE Onboarding Deliver Page Open", preferencesKey = "ftue_on_boarding_delivery_opened"),
    FTUE_EVENT_ON_BOARDING_SKIPPED(label = "FTUE Onboarding Skipped", preferencesKey = "ftue_on_boarding_skip"),
    FTUE_EVENT_ON_BOARDING_COMPLETED(label = "FTUE Onboarding Completed", preferencesKey = "ftue_on_boarding_get_started"),
    FTUE_EVENT_MAIN_MENU_OPENED(label = "FTUE Main Menu Open", preferencesKey = "ftue_main_menu_opened"),
}
