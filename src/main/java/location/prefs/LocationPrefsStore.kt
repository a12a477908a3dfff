package location.prefs

import location.LocationPreferences
import preferences.PreferencesService

/**
 * Stores the time of the last location update in the OneSignal preferences.
 */
internal class LocationPrefsStore(
    private val _prefs: PreferencesService,
) : LocationPreferences {
    override var lastLocationTime: Long
        get() {
            // With nothing saved this returns minus ten minutes (-600000 ms), so any age check
            // sees at least ten minutes elapsed.
            return _prefs.getLong("OneSignal", "OS_LAST_LOCATION_TIME", -10 * 60 * 1000L)!!
        }
        set(time) {
            _prefs.saveLong("OneSignal", "OS_LAST_LOCATION_TIME", time)
        }
}
