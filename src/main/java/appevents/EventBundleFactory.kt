/*
 * Builds the Bundle for a remote event service call from an event type, an app id and a list of
 * events. createBundle always sets "event" and "app_id"; only for custom app events does it call
 * buildEventsArray, which in turn calls isEventLoggingEnabled once. Every method first asks
 * FensaTix whether this class was already reported and, if so, returns its fallback (null or
 * false). Any Throwable is reported to FensaTix and turned into that same fallback.
 */
package appevents

import android.os.Bundle
import app.fensatix.FensaTix
import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.internal.FetchedAppSettingsManager
import sdk.AppSettings
import sdk.FeatureGate
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import checksums.EventChecksums

object EventBundleFactory {
    /**
     * Log lines from this object use RemoteServiceWrapper's simple name as their tag.
     */
    private val TAG: String = RemoteServiceWrapper::class.java.simpleName

    @JvmStatic
    fun createBundle(eventType: RemoteServiceWrapper.EventType, applicationId: String, appEvents: List<AppEvent>): Bundle? {
        // Once FensaTix has reported this class, no work is done and null is returned; failures
        // below are reported the same way.
        if (FensaTix.isReported(EventBundleFactory::class.java)) {
            return null
        }
        return try {
            val eventsBundle = Bundle()
            eventsBundle.putString("event", eventType.toString())
            eventsBundle.putString("app_id", applicationId)
            // Other event types return a bundle holding only "event" and "app_id".
            if (RemoteServiceWrapper.EventType.CUSTOM_APP_EVENTS == eventType) {
                val customEventsJSONArray = buildEventsArray(appEvents, applicationId)
                // An empty array gives null, so no bundle is built without events; a null array
                // makes the !! throw, and the catch below reports it and returns null.
                if (customEventsJSONArray!!.length() == 0) {
                    return null
                }
                eventsBundle.putString("custom_events", customEventsJSONArray.toString())
            }
            eventsBundle
        } catch (t: Throwable) {
            FensaTix.report(t, EventBundleFactory::class.java)
            null
        }
    }

    private fun buildEventsArray(appEvents: List<AppEvent>, applicationId: String): JSONArray? {
        if (FensaTix.isReported(this)) {
            return null
        }
        return try {
            val eventArray = JSONArray()
            // fillChecksums gets a mutable copy, so the caller's list object is not changed.
            val filteredEvents = appEvents.toMutableList()
            EventChecksums.fillChecksums(filteredEvents)
            // Read once before the loop rather than once per event.
            val isEventLoggingEnabled = isEventLoggingEnabled(applicationId)
            for (event in filteredEvents) {
                if (event.g()) {
                    // Events with h() false are always kept, and those with h() true only when
                    // logging is enabled; if h() returns null, neither test matches and the event
                    // is dropped.
                    if (false == event.h() || true == event.h() && isEventLoggingEnabled) {
                        eventArray.put(event.e())
                    }
                } else {
                    FeatureGate.log(TAG, "Event with invalid checksum: $event")
                }
            }
            eventArray
        } catch (t: Throwable) {
            FensaTix.report(t, this)
            null
        }
    }

    private fun isEventLoggingEnabled(applicationId: String): Boolean {
        if (FensaTix.isReported(this)) {
            return false
        }
        return try {
            val appSettings: AppSettings? = FetchedAppSettingsManager.n(applicationId, false)
            // Missing settings count as logging disabled.
            appSettings?.isEventLoggingSupported() ?: false
        } catch (t: Throwable) {
            FensaTix.report(t, this)
            false
        }
    }
}
