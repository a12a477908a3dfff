/*
 * Attaches click listeners through PressScaleFeedback's setOnPressClickListener.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import android.view.View
import anim.PressScaleFeedback

object ViewHelpers {
    fun setDebouncedClickListener(view: View, clickListener: View.OnClickListener) {
        PressScaleFeedback(view).setOnPressClickListener(clickListener)
    }
}
