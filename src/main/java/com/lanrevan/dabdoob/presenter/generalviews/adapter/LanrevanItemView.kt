/*
 * Abstract FrameLayout base for list item views that takes an explicit context. Each instance gets
 * a generated view id when it is created, and subclasses implement setup3 and bind, which receives
 * a nullable value with its position.
 */
package com.lanrevan.dabdoob.presenter.generalviews.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

abstract class LanrevanItemView<T>(context: Context) : FrameLayout(context) {
    init {
        // The id comes from View.generateViewId, so items built this way do not share a fixed id.
        id = View.generateViewId()
    }

    abstract fun setup3()

    abstract fun bind(value: T?, position: Int)

    enum class PARAM {
        MATCH_PARENT,
        WRAP_CONTENT,
        DEFULT
    }

    var param = PARAM.DEFULT

    // Adds the child and makes this item span the full width with wrapped height
    fun addFullWidthView(view: View, params: FrameLayout.LayoutParams) {
        addView(view, params)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    open fun onPositionChanged(position: Int) {}
}
