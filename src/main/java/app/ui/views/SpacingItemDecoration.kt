/*
 * Gives every RecyclerView item the same fixed offsets on each side.
 */
package app.ui.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private var left: Int,
    private var top: Int,
    private var right: Int,
    private var bottom: Int
) :
    RecyclerView.ItemDecoration() {


    /**
     * Uses one value for all four sides.
     */
    constructor(space: Int) : this(space, space, space, space)


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Gaps add up between neighbours: with 8 on every side, stacked items sit 8 + 8 = 16
        // apart.
        with(outRect) {
            top = this@SpacingItemDecoration.top
            left = this@SpacingItemDecoration.left
            right = this@SpacingItemDecoration.right
            bottom = this@SpacingItemDecoration.bottom
        }
    }
}
