/*
 * Adapter item view that hosts one WrappingCell and turns taps into selection events reported
 * through actSelected. setup3 builds the cell once. bind refills it for each Wrapping and
 * re-attaches the click handler, and the selected flag on the model decides both the look and what
 * is reported.
 */
package checkout.items

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lanrevan.dabdoob.core.entity.Wrapping
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView
import app.callback.SingleArgAction

@SuppressLint("ViewConstructor")
class WrappingItemView(context: Context, val actSelected: SingleArgAction<Wrapping?>) :
    LanrevanItemView<Wrapping?>(context) {
    private lateinit var wrappingCell: WrappingCell
    /**
     * A tap on an item that is explicitly unselected marks it selected, switches the cell to the
     * selected look and reports it. Any other tap, including one on a null or already-selected
     * item, clears the flag and reports null.
     */
    private fun onCellClick(wrapping: Wrapping?, view: View) {
        if (wrapping?.selected == false) {
            wrapping.selected = true
            wrappingCell.setSelectedState()
            actSelected.accept(wrapping)
        } else {
            wrapping?.selected = false
            actSelected.accept(null)
        }
    }

    override fun setup3() {
        wrappingCell = WrappingCell(context)

        // The cell width is 35% of the display width; for example, a 1080px display gives 378px.
        addFullWidthView(
            wrappingCell,
            ParamsProvider.Frame.get((SizeProvider.displayW * 0.35).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .margins(0, 0, SizeProvider.generalMargin, 0)
        )

        param = LanrevanItemView.PARAM.WRAP_CONTENT

    }

    override fun bind(value: Wrapping?, position: Int) {
        value?.let {
            wrappingCell.setup(it)
        }

        // An item that is explicitly unselected is redrawn unselected only when isLastSelected is
        // non-null, animating when it is true. A selected or null item gets the selected look.
        if (value?.selected == false) {
            value.isLastSelected
                ?.let { wrappingCell.setUnSelected(it) }
        } else
            wrappingCell.setSelectedState()
        this.setOnClickListener { view -> onCellClick(value, view) }
    }
}
