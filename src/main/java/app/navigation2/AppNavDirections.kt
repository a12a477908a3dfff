/*
 * Builds the navigation directions for leaving the login screen for home or the gift card screen,
 * and for going from settings to a web view. Each private class pairs a fixed navigation action id
 * with its arguments. The companion factories are the only way to create them, and they return the
 * plain NavDirections interface. The arguments Bundle is rebuilt from the stored fields on every
 * read, and equals and hashCode compare those same fields, so two directions holding equal values
 * are interchangeable.
 */
package app.navigation2

import android.os.Bundle
import com.dabdoobapp.android.R
import androidx.navigation.NavDirections

class AppNavDirections {

    /**
     * Holds the seven arguments of the login-to-home action. Every field has a default, so a bare
     * call sends showDrawer and shouldShowLocationConfirmationDialog as false and every string as
     * null.
     */
    private class ActionLoginToHome(
        private val showDrawer: Boolean = false,
        private val countryCode: String? = null,
        private val areaId: String? = null,
        private val productSlug: String? = null,
        private val fullAction: String? = null,
        private val skuId: String? = null,
        private val shouldShowLocationConfirmationDialog: Boolean = false,
    ) : NavDirections {
        override val actionId: Int = R.id.action_login_to_home

        override val arguments: Bundle
            get() {
                // A new Bundle is made on each access, so changing one returned Bundle does not
                // affect later reads. Null strings are still stored, so their keys are present
                // with a null value.
                val result = Bundle()
                // These key strings are what the receiving side looks up, so renaming a field
                // without its key breaks that lookup.
                result.putBoolean("showDrawer", this.showDrawer)
                result.putString("countryCode", this.countryCode)
                result.putString("areaId", this.areaId)
                result.putString("productSlug", this.productSlug)
                result.putString("fullAction", this.fullAction)
                result.putString("skuId", this.skuId)
                result.putBoolean("shouldShowLocationConfirmationDialog", this.shouldShowLocationConfirmationDialog)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionLoginToHome) return false

            if (showDrawer != other.showDrawer) return false
            if (countryCode != other.countryCode) return false
            if (areaId != other.areaId) return false
            if (productSlug != other.productSlug) return false
            if (fullAction != other.fullAction) return false
            if (skuId != other.skuId) return false
            if (shouldShowLocationConfirmationDialog != other.shouldShowLocationConfirmationDialog) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds the fields in declaration order with a factor of 31, counting booleans as 1 or
            // 0 and null strings as 0. With showDrawer true and everything else at its default,
            // the result is 1 multiplied by 31 six times, which is 887503681. String hashes can
            // push the sum past the Int range, and it then wraps silently.
            var result = if (showDrawer) 1 else 0
            result = 31 * result + (countryCode?.hashCode() ?: 0)
            result = 31 * result + (areaId?.hashCode() ?: 0)
            result = 31 * result + (productSlug?.hashCode() ?: 0)
            result = 31 * result + (fullAction?.hashCode() ?: 0)
            result = 31 * result + (skuId?.hashCode() ?: 0)
            result = 31 * result + (if (shouldShowLocationConfirmationDialog) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ActionLoginToHome(showDrawer=$showDrawer, countryCode=$countryCode, areaId=$areaId, productSlug=$productSlug, fullAction=$fullAction, skuId=$skuId, shouldShowLocationConfirmationDialog=$shouldShowLocationConfirmationDialog)"
        }
    }

    /**
     * Arguments of the login-to-gift-card action. Both have defaults, so a bare call sends
     * isMyCard false and a null prouctDetail.
     */
    private class ActionLoginToGiftCard(
        private val isMyCard: Boolean = false,
        private val prouctDetail: String? = null,
    ) : NavDirections {
        override val actionId: Int = R.id.action_login_to_giftCard

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isMyCard", this.isMyCard)
                // The key is spelled prouctDetail, the same as the field, and it must be read
                // under that exact spelling.
                result.putString("prouctDetail", this.prouctDetail)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionLoginToGiftCard) return false

            if (isMyCard != other.isMyCard) return false
            if (prouctDetail != other.prouctDetail) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (isMyCard) 1 else 0
            result = 31 * result + (prouctDetail?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ActionLoginToGiftCard(isMyCard=$isMyCard, prouctDetail=$prouctDetail)"
        }
    }

    /**
     * Unlike the other two, these arguments have no defaults: callers must pass all three, though
     * each may be null.
     */
    private class ActionSettingToWebView(
        private val url: String?,
        private val title: String?,
        private val slug: String?,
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

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionSettingToWebView) return false

            if (url != other.url) return false
            if (title != other.title) return false
            if (slug != other.slug) return false

            return true
        }

        override fun hashCode(): Int {
            // Starts from the url hash, or 0 when url is null, then folds in title and slug with
            // the same factor of 31.
            var result = url?.hashCode() ?: 0
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (slug?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ActionSettingToWebView(url=$url, title=$title, slug=$slug)"
        }
    }

    /**
     * The factories only forward their parameters to the private constructors. The constructors
     * take them by position, so the order must match the declarations.
     */
    companion object {
        fun actionLoginToGiftCard(isMyCard: Boolean = false, prouctDetail: String? = null): NavDirections =
            ActionLoginToGiftCard(isMyCard, prouctDetail)

        fun actionLoginToHome(
            showDrawer: Boolean = false,
            countryCode: String? = null,
            areaId: String? = null,
            productSlug: String? = null,
            fullAction: String? = null,
            skuId: String? = null,
            shouldShowLocationConfirmationDialog: Boolean = false,
        ): NavDirections = ActionLoginToHome(
            showDrawer,
            countryCode,
            areaId,
            productSlug,
            fullAction,
            skuId,
            shouldShowLocationConfirmationDialog
        )

        fun actionSettingToWebView(url: String?, title: String?, slug: String?): NavDirections =
            ActionSettingToWebView(url, title, slug)
    }
}
