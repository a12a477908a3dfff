/*
 * Adds navigation-context keys to event property maps and hands named events to AnalyticsManager
 * for Segment tracking. initAnalytics must run first. It keeps the application and passes the
 * stored user's id, email and name to AnalyticsManager.setup, which builds the client. Until then,
 * AnalyticsManager holds no client and tracking calls send nothing.
 */
package app.analytics

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Event
import com.lanrevan.dabdoob.core.event.FtueEvent
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.Preferences

object AnalyticsEvents {
    private var appContext: Application? = null

    fun addNavigationProperties(
        model: HashMap<String, Any>? = null,
        action: ActionType? = null,
        fromPage: Page? = null,
        fromEntity: Page? = null,
        fromEntitySlug: String? = "",
        fromPageSection: Page? = null,
        fromPageSectionEntity: Page? = null,
        fromPageSectionSlug: String? = ""
    ): HashMap<String, Any>? {
        // The action key is written only for a non-null action. Every from-page key is always
        // written, with "" for a missing value. A null model skips all puts and is returned as
        // null.
        if (action != null) model?.put("action", action.label)
        model?.put(EventKeyType.FROM_PAGE.value, fromPage?.value ?: "")
        model?.put(EventKeyType.FROM_ENETRY.value, fromEntity?.value ?: "")
        model?.put(EventKeyType.FROM_ENETRY_SLUG.value, fromEntitySlug ?: "")
        model?.put(EventKeyType.FROM_PAGE_SECTION_SLUG.value, fromPageSectionSlug ?: "")
        model?.put(EventKeyType.FROM_PAGE_SECTION.value, fromPageSection?.value ?: "")
        model?.put(EventKeyType.FROM_PAGE_SECTION_ENETRY.value, fromPageSectionEntity?.value ?: "")
        return model
    }

    fun logEvent(event: Event, model: HashMap<String, Any>?) {
        AnalyticsManager.track(event.label, model)
        // Only logEvent writes the JSON form of the properties to the debug log; logFtueEvent
        // tracks without logging.
        Log.d("MIXPANEL------>", "{" + event.label + ": " + Gson().toJson(model) + "}")
    }

    fun logFtueEvent(event: FtueEvent, model: HashMap<String, Any>?) {
        AnalyticsManager.track(event.label, model)
    }

    @SuppressLint("StaticFieldLeak")
    fun initAnalytics(context: Application, segmentWriteKey: String) {
        this.appContext = context

        // With no stored user, the id stays null and email and name become "".
        val user = Preferences.getInstance()?.user
        val email = user?.email ?: ""
        val name = user?.name ?: ""
        AnalyticsManager.setup(context, segmentWriteKey, user?.id, email, name)
    }


}
