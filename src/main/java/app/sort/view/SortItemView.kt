/*
 * Adapter row wrapping a SortCell. setup3 builds the cell, bind fills it from a Sort, and a click
 * reports the position and sort to onClick and then refreshes the checkmark.
 */
package app.sort.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import app.callback.TwoArgAction

import com.lanrevan.dabdoob.core.entity.Sort
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

@SuppressLint("ViewConstructor")
class SortItemView(context: Context, val onClick: TwoArgAction<Int, Sort>) :
    LanrevanItemView<Sort>(context) {

    /**
     * Created in setup3, so a bind before setup3 would throw UninitializedPropertyAccessException.
     */
    private lateinit var sortCell: SortCell


    override fun setup3() {
        sortCell = SortCell(context)

        addFullWidthView(
            sortCell,
            ParamsProvider.Frame.defaultParams().margins(
                SizeProvider.normalPadding,
                0, SizeProvider.normalPadding, 0
            )

        )
    }
    override fun bind(value: Sort?, position: Int) {
        // A null value leaves the previous selection look in place, and the title falls back to an
        // empty string.
        value?.let {
            sortCell.setState(it.isSelected)
        }
        sortCell.setup(value?.name ?: "")
        // The listener is replaced on every bind, so it captures the current value and position
        // rather than those of an earlier bind.
        sortCell.setOnClickListener {
            handleCellClick(value, this, position, it)
        }
    }

    private fun handleCellClick(sort: Sort?, item: SortItemView, position: Int, view: View) {
        sort?.let {
            onClick.accept(position, it)
        }

        // Re-read after onClick because the callback may change isSelected, as the one in
        // SortPanel does.
        sort?.let {
            item.sortCell.setState(it.isSelected)
        }
    }


}
