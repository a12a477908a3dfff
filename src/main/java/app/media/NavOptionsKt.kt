/*
 * Both functions return a NavOptions.Builder, not built NavOptions, so callers must call build().
 * slideNavOptions adds slide-in and slide-out animations. With isSingle, both launch single top
 * and, given an id, pop inclusively up to that destination.
 */
package app.media

import android.content.Context
import androidx.navigation.NavOptions
import com.dabdoobapp.android.R

fun Context.slideNavOptions(isSingle: Boolean = false, id: Int? = null) =
    NavOptions.Builder().apply {
        setEnterAnim(R.anim.slide_in_right)
        setExitAnim(R.anim.slide_out_left)
        setPopEnterAnim(R.anim.slide_in_left)
        setPopExitAnim(R.anim.slide_out_right)
        if (isSingle) {
            setLaunchSingleTop(true)
            // The id is ignored unless isSingle is true.
            if (id != null) {
                setPopUpTo(id, true)
            }
        }
    }

fun Context.createNavOptions(isSingle: Boolean, id: Int?) =
    NavOptions.Builder().apply {
        if (isSingle) {
            setLaunchSingleTop(true)
            if (id != null) {
                setPopUpTo(id, true)
            }
        }
    }
