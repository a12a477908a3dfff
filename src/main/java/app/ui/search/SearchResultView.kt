/*
 * Shows one search entry by wrapping a single SearchCell; bind hands each item, the fixed isResult
 * flag, the click callback and the current searchText to that cell.
 */
package app.ui.search

import android.annotation.SuppressLint
import android.content.Context
import com.lanrevan.dabdoob.core.entity.Item
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView
import com.lanrevan.dabdoob.presenter.ui.search.views.SearchCell

/**
 * Item view for a search entry
 */
@SuppressLint("ViewConstructor")
class SearchResultView(
    context: Context,
    private val isResult: Boolean,
    val onClick: ((slug: String, search: String?) -> Unit),
) : LanrevanItemView<Item>(context) {

    /**
     * Assigned in setup3; calling bind before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchBeforeCell: SearchCell

    /**
     * This is read at each bind, so set it before binding; changing it does not update rows that
     * are already bound.
     */
    var searchText: String? = null

    /** Setup views with [context] */
    override fun setup3() {
        searchBeforeCell = SearchCell(context)

        // The cell is full width, with generalPadding above and below and no side margins.
        addFullWidthView(
            view = searchBeforeCell,
            params = ParamsProvider.Frame.defaultParams().margins(
                0,
                SizeProvider.generalPadding,
                0,
                SizeProvider.generalPadding
            )
        )

    }

    /** Set [value] on view at [position] */
    override fun bind(value: Item?, position: Int) {
        // A null item leaves the cell showing whatever it last bound.
        val safeItem = value ?: return
        searchBeforeCell.bind(safeItem, isResult, onClick, searchText)
    }


}
