package deeplink

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R

/**
 * Directions that open a link in the in-app web page.
 */
object DeepLinkUtil {

    private data class WebPage(
        val url: String?,
        val title: String?,
        val slug: String?,
    ) : NavDirections {
        override val actionId: Int = R.id.webViewFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("url", this.url)
                result.putString("title", this.title)
                result.putString("slug", this.slug)
                return result
            }
    }

    fun fromUrl(url: String?, title: String?, slug: String?): NavDirections = WebPage(url, title, slug)
}
