package com.lanrevan.dabdoob.core.provider

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

/**
 * Layout params for views built in code. Each nested class is the LayoutParams of the parent it
 * is named after, so `addView(view, ParamsProvider.Linear.defaultParams())` hands the parent its
 * own type. The companion of each class holds the factories, and every modifier changes the
 * params in place and returns the same object, so calls can be chained.
 *
 * The factory names mean the same in every class:
 * defaultParams = MATCH_PARENT x WRAP_CONTENT, wrapContent = WRAP_CONTENT x WRAP_CONTENT,
 * fullScreen and fullSize = MATCH_PARENT x MATCH_PARENT, get(w, h) (or `[w, h]`) = the given sizes.
 */
object ParamsProvider {

    class Linear : LinearLayout.LayoutParams {
        constructor(width: Int, height: Int) : super(width, height)
        constructor(width: Int, height: Int, weight: Float) : super(width, height, weight)

        fun margins(all: Int): Linear = setAll(all, all, all, all)
        fun margins(left: Int, top: Int, right: Int, bottom: Int): Linear = setAll(left, top, right, bottom)
        fun margin(all: Int): Linear = setAll(all, all, all, all)
        fun margin(left: Int, top: Int, right: Int, bottom: Int): Linear = setAll(left, top, right, bottom)

        fun gravity(gravity: Int): Linear {
            this.gravity = gravity
            return this
        }

        companion object {
            fun defaultParams() = Linear(MATCH_PARENT, WRAP_CONTENT)
            fun wrapContent() = Linear(WRAP_CONTENT, WRAP_CONTENT)
            fun fullScreen() = Linear(MATCH_PARENT, MATCH_PARENT)
            operator fun get(width: Int, height: Int) = Linear(width, height)

            /** Zero width with a weight: in a horizontal row it takes its share of the width left over. */
            fun availableWidthParams(weight: Float = 1f) = Linear(0, WRAP_CONTENT, weight)

            /** Zero height with a weight: in a vertical column it takes its share of the height left over. */
            fun availableHeightParams(weight: Float = 1f) = Linear(MATCH_PARENT, 0, weight)

            /** Equal share of a horizontal row, as tall as the row. */
            fun justOccupyScreen() = Linear(0, MATCH_PARENT, 1f)
        }
    }

    class Relative(width: Int, height: Int) : RelativeLayout.LayoutParams(width, height) {

        fun margins(all: Int): Relative = setAll(all, all, all, all)
        fun margins(left: Int, top: Int, right: Int, bottom: Int): Relative = setAll(left, top, right, bottom)
        fun margin(all: Int): Relative = setAll(all, all, all, all)
        fun margin(left: Int, top: Int, right: Int, bottom: Int): Relative = setAll(left, top, right, bottom)

        fun alignParentStart(): Relative = rule(RelativeLayout.ALIGN_PARENT_START)
        fun alignParentEnd(): Relative = rule(RelativeLayout.ALIGN_PARENT_END)
        fun alignParentTop(): Relative = rule(RelativeLayout.ALIGN_PARENT_TOP)
        fun alignParentBottom(): Relative = rule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        fun centerVertical(): Relative = rule(RelativeLayout.CENTER_VERTICAL)
        fun centerHorizontal(): Relative = rule(RelativeLayout.CENTER_HORIZONTAL)
        fun centerInParent(): Relative = rule(RelativeLayout.CENTER_IN_PARENT)

        fun toStartOf(id: Int): Relative = rule(RelativeLayout.START_OF, id)
        fun toEndOf(id: Int): Relative = rule(RelativeLayout.END_OF, id)
        fun aboveOf(id: Int): Relative = rule(RelativeLayout.ABOVE, id)
        fun below(id: Int): Relative = rule(RelativeLayout.BELOW, id)

        private fun rule(verb: Int): Relative {
            addRule(verb)
            return this
        }

        private fun rule(verb: Int, anchorId: Int): Relative {
            addRule(verb, anchorId)
            return this
        }

        companion object {
            fun defaultParams() = Relative(MATCH_PARENT, WRAP_CONTENT)
            fun wrapContent() = Relative(WRAP_CONTENT, WRAP_CONTENT)
            fun fullSize() = Relative(MATCH_PARENT, MATCH_PARENT)
            operator fun get(width: Int, height: Int) = Relative(width, height)
        }
    }

    class Frame(width: Int, height: Int) : FrameLayout.LayoutParams(width, height) {

        fun margins(all: Int): Frame = setAll(all, all, all, all)
        fun margins(left: Int, top: Int, right: Int, bottom: Int): Frame = setAll(left, top, right, bottom)

        fun gravity(gravity: Int): Frame {
            this.gravity = gravity
            return this
        }

        companion object {
            fun defaultParams() = Frame(MATCH_PARENT, WRAP_CONTENT)
            fun wrapContent() = Frame(WRAP_CONTENT, WRAP_CONTENT)
            fun fullScreen() = Frame(MATCH_PARENT, MATCH_PARENT)
            operator fun get(width: Int, height: Int) = Frame(width, height)
        }
    }

    /** For the child of a CardView (a FrameLayout). */
    class Card(width: Int, height: Int) : FrameLayout.LayoutParams(width, height) {

        fun margins(all: Int): Card = setAll(all, all, all, all)

        fun gravity(gravity: Int): Card {
            this.gravity = gravity
            return this
        }

        companion object {
            fun wrapContent() = Card(WRAP_CONTENT, WRAP_CONTENT)
            fun fullScreen() = Card(MATCH_PARENT, MATCH_PARENT)
            operator fun get(width: Int, height: Int) = Card(width, height)
        }
    }

    /** For the child of a ScrollView (a FrameLayout). */
    class Scroll(width: Int, height: Int) : FrameLayout.LayoutParams(width, height) {
        companion object {
            fun defaultParams() = Scroll(MATCH_PARENT, WRAP_CONTENT)
            fun wrapContent() = Scroll(WRAP_CONTENT, WRAP_CONTENT)
            fun fullScreen() = Scroll(MATCH_PARENT, MATCH_PARENT)
        }
    }

    /** For the child of a NestedScrollView, which takes FrameLayout params. */
    class NestedScroll(width: Int, height: Int) : FrameLayout.LayoutParams(width, height) {
        companion object {
            fun defaultParams() = NestedScroll(MATCH_PARENT, WRAP_CONTENT)
        }
    }

    class Constraint(width: Int, height: Int) : ConstraintLayout.LayoutParams(width, height) {

        fun margins(all: Int): Constraint = setAll(all, all, all, all)
        fun margins(left: Int, top: Int, right: Int, bottom: Int): Constraint = setAll(left, top, right, bottom)

        companion object {
            fun defaultParams() = Constraint(MATCH_CONSTRAINT, WRAP_CONTENT)
            fun wrapContent() = Constraint(WRAP_CONTENT, WRAP_CONTENT)
            fun fullScreen() = Constraint(MATCH_CONSTRAINT, MATCH_CONSTRAINT)
            operator fun get(width: Int, height: Int) = Constraint(width, height)
        }
    }

    /** Params of a Guideline in a ConstraintLayout: pick the orientation, then the position. */
    class ConstraintGuideLine(width: Int, height: Int) : ConstraintLayout.LayoutParams(width, height) {

        fun horizontalGuideLine(): ConstraintGuideLine {
            orientation = ConstraintLayout.LayoutParams.HORIZONTAL
            return this
        }

        fun verticalGuideLine(): ConstraintGuideLine {
            orientation = ConstraintLayout.LayoutParams.VERTICAL
            return this
        }

        /** 0f is the parent's start (or top), 1f its end (or bottom). */
        fun guideLinePercent(percent: Float): ConstraintGuideLine {
            guidePercent = percent
            return this
        }

        companion object {
            fun defaultParams() = ConstraintGuideLine(WRAP_CONTENT, WRAP_CONTENT)
        }
    }

    class Recycler(width: Int, height: Int) : RecyclerView.LayoutParams(width, height) {
        companion object {
            fun defaultParams() = Recycler(MATCH_PARENT, WRAP_CONTENT)
            fun fullSize() = Recycler(MATCH_PARENT, MATCH_PARENT)
            operator fun get(width: Int, height: Int) = Recycler(width, height)
        }
    }

    class Drawer(width: Int, height: Int) : DrawerLayout.LayoutParams(width, height) {

        fun gravity(gravity: Int): Drawer {
            this.gravity = gravity
            return this
        }

        companion object {
            fun fullScreen() = Drawer(MATCH_PARENT, MATCH_PARENT)
            operator fun get(width: Int, height: Int) = Drawer(width, height)
        }
    }

    class Coordinator(width: Int, height: Int) : CoordinatorLayout.LayoutParams(width, height) {
        companion object {
            /** The AppBarLayout at the top of a CoordinatorLayout: full width, as tall as its content. */
            fun appBar() = Coordinator(MATCH_PARENT, WRAP_CONTENT)

            /**
             * Full width, laid out below the AppBarLayout and scrolled with it. The height wraps
             * so the same params also suit a child of the AppBarLayout itself; under the
             * behaviour the scrolling child still gets all the height below the bar.
             */
            fun scroller() = Coordinator(MATCH_PARENT, WRAP_CONTENT).apply {
                behavior = AppBarLayout.ScrollingViewBehavior()
            }
        }
    }

    private fun <T : ViewGroup.MarginLayoutParams> T.setAll(left: Int, top: Int, right: Int, bottom: Int): T {
        setMargins(left, top, right, bottom)
        return this
    }
}

/** Sets the four margins of [params] and returns it, for use inside an addView call. */
fun <T : ViewGroup.MarginLayoutParams> margin(params: T, left: Int, top: Int, right: Int, bottom: Int): T {
    params.setMargins(left, top, right, bottom)
    return params
}
