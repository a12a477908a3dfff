package com.lanrevan.dabdoob.presenter.generalviews

import android.os.SystemClock
import android.view.View

/**
 * Click listeners for views built in code. A debounced listener drops a tap that comes within
 * [DEBOUNCE_MS] of the last tap it handled, so a quick double tap cannot navigate, pay or delete
 * twice. Each listener keeps its own time, so two buttons never block each other.
 */
object ViewClickUtil {

    private const val DEBOUNCE_MS = 600L

    /** The object itself, for callers written as `ViewClickUtil.instance.setDebouncedClickListener(...)`. */
    val instance: ViewClickUtil
        get() = this

    fun setDebouncedClickListener(view: View, action: View.OnClickListener) {
        var lastClickAt = 0L
        view.setOnClickListener { clicked ->
            val now = SystemClock.elapsedRealtime()
            if (now - lastClickAt >= DEBOUNCE_MS) {
                lastClickAt = now
                action.onClick(clicked)
            }
        }
    }

    /** The same as [setDebouncedClickListener], called on the view (inside `with(ViewClickUtil)` or imported). */
    @JvmName("setDebouncedClickListenerOnView")
    fun View.setDebouncedClickListener(action: View.OnClickListener) {
        setDebouncedClickListener(this, action)
    }

    /** A plain click listener, every tap handled. */
    fun setClickListener(view: View, action: (View) -> Unit) {
        view.setOnClickListener { clicked -> action(clicked) }
    }
}
