/*
 * Wraps an AddressCellView as an adapter item. setup3() creates the cell once and must run before
 * bind(), because addressCell is lateinit. bind() fills the cell for a position and rewires the
 * click listeners each time. In selectable mode a tap marks the item selected, restyles the cell
 * and reports the position through onClick. Delete and edit callbacks fire only in non-selectable
 * mode.
 */
package app.address2

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

import app.callback.SingleArgAction

@SuppressLint("ViewConstructor")
class AddressListItemView(
        context: Context,
        val onClick: SingleArgAction<Int>? = null,
        private val isSelectable: Boolean = false,
        private val isBorder: Boolean = true,
        private val isAddressList: Boolean = false,
        val deleteAct: (() -> Unit)? = null ,
        val editAct: (() -> Unit)? = null,
        val byPhone: Boolean = false
) : LanrevanItemView<AddressFields?>(context) {
    private lateinit var addressCell: AddressCellView

    private fun onItemClicked(addressItem: AddressFields?, position: Int, v: View) {
        if (isSelectable){
            // The item's selected flag is set too, so a later bind of this item keeps the selected
            // style.
            addressItem?.selected = true
            addressCell.applySelectedStyle()
            onClick?.accept(position)
        }
    }

    private fun onDeleteClicked(view: View) {
        if (!isSelectable){
            deleteAct?.invoke()
        }
    }
    private fun onEditClicked(view: View) {
        if (!isSelectable){
            editAct?.invoke()
        }
    }

    override fun setup3() {
        addressCell = AddressCellView(
                context,
                isSelectable,
                isBorder,
                isAddressList,
                byPhone
        )
        // Half of generalMargin above and below gives two adjacent items a full generalMargin gap
        // between them.
        addFullWidthView(addressCell,
                ParamsProvider.Frame.defaultParams()
                        .margins(
                                SizeProvider.normalPadding,
                                SizeProvider.generalMargin / 2,
                                SizeProvider.normalPadding,
                                SizeProvider.generalMargin / 2
                        )
        )
    }

    /**
     * A null value leaves the cell's previous contents in place, but the listeners below are still
     * rebound.
     */
    override fun bind(value: AddressFields?, position: Int) {
        value?.let { addressItem ->
            addressCell.setup(addressItem)
        }
        addressCell.setOnClickListener { onItemClicked(value, position, it) }
        // The radio icon shows only when items can be selected.
        if (isSelectable)
            addressCell.iconView.visibility = View.VISIBLE
        else
            addressCell.iconView.visibility = View.GONE
        addressCell.iconDelete.setOnClickListener { onDeleteClicked(it) }
        addressCell.iconEdit.setOnClickListener { onEditClicked(it) }
    }
}
