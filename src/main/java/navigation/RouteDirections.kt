package navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R

/**
 * Routes from the settings screen. The notify list and the notification center have no action of
 * their own in the graph, so their directions go to the destination id.
 */
class RouteDirections {

    private data class ToNotifyMe(
        override val actionId: Int = R.id.notifyListFragment
    ) : NavDirections {
        override val arguments: Bundle
            get() = Bundle()
    }

    private data class NotificationCenter(
        override val actionId: Int = R.id.notificationCenterFragment
    ) : NavDirections {
        override val arguments: Bundle
            get() = Bundle()
    }

    private data class WebView(
        val url: String?,
        val title: String?,
        val slug: String?,
    ) : NavDirections {
        override val actionId: Int = R.id.action_setting_to_webView

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("url", this.url)
                result.putString("title", this.title)
                result.putString("slug", this.slug)
                return result
            }
    }

    companion object {
        fun toNotifyMe(): NavDirections = ToNotifyMe()

        fun notificationCenter(): NavDirections = NotificationCenter()

        fun webView(url: String?, title: String?, slug: String?): NavDirections =
            WebView(url, title, slug)
    }
}
