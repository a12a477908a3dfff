package com.lanrevan.dabdoob.presenter.generalviews.adapter.nzAdapter

import android.view.View
import android.widget.FrameLayout
import app.format.ApplicationHolder

// Built on the base context of the held application
abstract class LanrevanItemViewV2<J,D> : FrameLayout(ApplicationHolder.application?.baseContext!!) {

    /**
     * Construction needs an application held by ApplicationHolder. If there is none, the non-null
     * assertion throws a NullPointerException.
     */
    init {
        // A generated ID gives each item a distinct ID.
        id = View.generateViewId()
    }

    open fun onExternalData(externalData: D?) {

    }

    abstract fun setup2()

    abstract fun bind(value: J?, position: Int)

    enum class PARAM {
        MATCH_PARENT,
        WRAP_CONTENT,
        DEFAULT
    }

    var param = PARAM.DEFAULT

    // Adds the child and makes this item span the full width with wrapped height
    fun addFullWidthView(view: View, params: FrameLayout.LayoutParams) {
        addView(view, params)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    open fun onPositionChanged(position: Int) {}
}
