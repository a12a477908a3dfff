/*
 * Moves the web page screen's three optional strings through a Bundle; each one defaults to null.
 */
package webview

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the in-app web page: the page to load, the toolbar title and the page slug.
 */
data class WebViewArgs(
  val url: String? = null,
  val title: String? = null,
  val slug: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Null values are still written, so all three keys exist in the bundle.
    result.putString("url", this.url)
    result.putString("title", this.title)
    result.putString("slug", this.slug)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): WebViewArgs {
      bundle.setClassLoader(WebViewArgs::class.java.getClassLoader())
      // A missing key and a stored null both read as null, so fromBundle(WebViewArgs().toBundle())
      // equals WebViewArgs().
      val __url : String? = if (bundle.containsKey("url")) bundle.getString("url") else null
      val __title : String? = if (bundle.containsKey("title")) bundle.getString("title") else null
      val __slug : String? = if (bundle.containsKey("slug")) bundle.getString("slug") else null
      return WebViewArgs(__url, __title, __slug)
    }
  }
}
