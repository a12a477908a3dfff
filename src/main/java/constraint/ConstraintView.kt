package constraint

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children

/** One side of a view, for linking it to a side of another view or of the layout itself. */
class Side(val view: View, val side: Int)

val View.topSide: Side get() = Side(this, ConstraintSet.TOP)
val View.bottomSide: Side get() = Side(this, ConstraintSet.BOTTOM)
val View.startSide: Side get() = Side(this, ConstraintSet.START)
val View.endSide: Side get() = Side(this, ConstraintSet.END)

/** A ConstraintLayout whose children are placed by linking their sides in [constraint]. */
open class ConstraintView(context: Context) : ConstraintLayout(context) {

    fun constraint(block: Constraints.() -> Unit) {
        children.forEach { if (it.id == View.NO_ID) it.id = View.generateViewId() }
        val set = ConstraintSet()
        set.clone(this)
        Constraints(this, set).block()
        set.applyTo(this)
    }

    class Constraints(private val layout: ConstraintView, private val set: ConstraintSet) {

        class Link(val from: Side, val to: Side)

        fun link(from: Side, to: Side): Link {
            val target = if (to.view === layout) ConstraintSet.PARENT_ID else to.view.id
            set.connect(from.view.id, from.side, target, to.side)
            return Link(from, to)
        }

        fun attach(from: Side, to: Side) {
            link(from, to)
        }

        fun withMargin(link: Link, margin: Int) {
            set.setMargin(link.from.view.id, link.from.side, margin)
        }
    }
}
