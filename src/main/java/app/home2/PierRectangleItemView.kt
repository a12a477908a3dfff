/*
 * Hosts one PierRectangleCell whose height is a quarter of the display width. bind() treats the
 * adapter value as a list of HomeItem and passes it, with the optional entity, to the cell. The
 * entity must be assigned before bind for the cell to receive it.
 */
package app.home2

import android.content.Context
import android.view.ViewGroup

import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView
import com.lanrevan.dabdoob.presenter.generalviews.homeview.widget.cell.PierRectangleCell

class PierRectangleItemView(context: Context) : LanrevanItemView<Any>(context) {
    private lateinit var pierSquareCell: PierRectangleCell
    var entity: Entity? = null
    override fun setup3() {
        pierSquareCell = PierRectangleCell(context).also {
            // For example, a 1080 px wide display gives a 270 px tall cell.
            addFullWidthView(
                    it,
                    ParamsProvider.Frame.get(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (SizeProvider.displayW * 0.25).toInt()
                    ).margins(
                            SizeProvider.normalPadding,
                            SizeProvider.generalPadding,
                            SizeProvider.normalPadding,
                            SizeProvider.generalMargin
                    )
            )
        }
    }

    override fun bind(value: Any?, position: Int) {
        // The cast is unchecked for the element type. A null passes through and then does nothing
        // in bindItems.
        bindItems(value as List<HomeItem>?, position)

    }

    fun bindItems(value: List<HomeItem>?, position: Int) {
        if (value != null) {
            pierSquareCell.setImages(value , entity)
        }
    }
}
