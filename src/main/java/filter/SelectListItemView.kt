/*
 * Serves as a list cell for FilterItem values. setup3 chooses multi-select or single-select from
 * the type string and adds a SelectItemView with padding margins. bind forwards each non-null item
 * and the callback to that row, so setup3 must run first.
 */
package filter

import android.annotation.SuppressLint
import android.content.Context
import com.lanrevan.dabdoob.core.entity.FilterItem
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.type.SelectListType
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

@SuppressLint("ViewConstructor")
class SelectListItemView(
    context: Context,
    val type: String,
    val callback: (Boolean, FilterItem) -> Unit
) :
    LanrevanItemView<FilterItem>(context) {

    lateinit var selectCell: SelectItemView;
    override fun setup3() {
        // Any type other than the multi-select value, including unknown strings, gives
        // single-select.
        val multiSelect = when {
            (type == SelectListType.MULTI_SELECT.value) -> {
                true
            }
            (type == SelectListType.SINGE_SELECT.value) -> {
                false
            }
            else -> {
                false
            }

        }
        selectCell =
            SelectItemView(context, multiSelect)

        addFullWidthView(selectCell, ParamsProvider.Frame.defaultParams().margins(
            SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding,
            SizeProvider.generalMargin))
    }

    override fun bind(value: FilterItem?, position: Int) {

        // A null value leaves the row showing whatever it was last bound to.
        value?.let {
            selectCell.bind(it, callback)
        }
    }
}
