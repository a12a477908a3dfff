/*
 * Builds the navigation action from the order-detail screen to a web page. The companion factory
 * wraps url, title and slug in a private NavDirections whose action id is a fixed resource id.
 * Callers only ever see the NavDirections interface.
 */
package app.orderdetail.view

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R

class OrderDetailFragmentDirections() {
  private class ActionOrderDetailToWebPage(
    val url: String?,
    val title: String?,
    val slug: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_order_detail_to_webPage

    /**
     * A fresh Bundle is built on every read, so changes to one returned Bundle never reach later
     * reads. Null strings are stored as null entries.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        result.putString("slug", this.slug)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionOrderDetailToWebPage) return false
      if (this.url != other.url) return false
      if (this.title != other.title) return false
      if (this.slug != other.slug) return false
      return true
    }

    override fun hashCode(): Int {
      var result = url?.hashCode() ?: 0
      result = 31 * result + (title?.hashCode() ?: 0)
      result = 31 * result + (slug?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "ActionOrderDetailToWebPage(url=" + url + ", title=" + title + ", slug=" + slug + ")"
  }

  companion object {
    /**
     * This is the only way to obtain the action, because its class is private.
     */
    fun actionOrderDetailToWebPage(
      url: String?,
      title: String?,
      slug: String?
    ): NavDirections = ActionOrderDetailToWebPage(url, title, slug)
  }
}
