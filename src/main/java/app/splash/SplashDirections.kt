/*
 * Builds the navigation directions for the splash-to-navigation action. create() wraps an optional
 * data string and a loading flag, which defaults to true, in a private NavDirections.
 */
package app.splash

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R

class SplashDirections {
    private data class ActionSplashToNavigation(
        private val data: String? = null,
        private val isShowLoading: Boolean = true,
    ) : NavDirections {
        override val actionId: Int = R.id.action_splash_to_navigation

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read and carries the two values under the keys
                // "data" and "isShowLoading".
                val result = Bundle()

                result.putString("data", this.data)
                result.putBoolean("isShowLoading", this.isShowLoading)
                return result
            }
    }

    companion object {
        fun create(data: String? = null, isShowLoading: Boolean = true): NavDirections =
            ActionSplashToNavigation(data, isShowLoading)
    }
}
