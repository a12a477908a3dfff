/*
 * Wraps a SearchProductSubCell as a list item for one search result. It lays the sub-cell out with
 * half the general padding on each side and fills it from a HomeItem on bind. A debounced click
 * opens the product detail screen with a slide animation. The page, search keyword, collection and
 * category fields are read when the click happens, so values set on the item after bind still
 * reach the detail arguments.
 */
package home.cells

import android.content.Context
import app.media.slideNavOptions
import app.paybutton.ui.ProductDetailFragmentArgs
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView
import app.navigation.NavigationHelper

class SearchProductItem(context: Context) : LanrevanItemView<HomeItem>(context) {
    /**
     * Created in setup3. If bind runs before that, this lateinit access throws.
     */
    lateinit var searchProductSubCell: SearchProductSubCell
    var page: Page? = null
    var fromEntity: Page? = null
    var slug: String? = null
    var searchKeyWord: String? = null
    var collectionId: String? = null
    private var brandId: String? = null
    var categoryId: String? = null
        private set

    override fun setup3() {
        clipChildren = false
        searchProductSubCell = SearchProductSubCell(context)

        addFullWidthView(searchProductSubCell, ParamsProvider.Frame.get(SizeProvider.getSearchProductW, SizeProvider.getSearchProductH).margins(SizeProvider.generalPadding/2, 0, SizeProvider.generalPadding/2, 0))

        param = PARAM.WRAP_CONTENT
    }

    override fun bind(newValue: HomeItem?, position: Int) {
        val id =  newValue?.skus?.get(0)?.id?.toInt()
        val link = newValue?.id
        newValue?.let {
            searchProductSubCell.setup(it)
        }
        ViewClickUtil.setDebouncedClickListener(searchProductSubCell) {
            // With a null item id no arguments are built, and navigation goes ahead with a null
            // bundle.
            val action = link?.let { linkNotNull ->
                ProductDetailFragmentArgs(linkNotNull, id.toString(), page, null, null, Page.SEARCH_RESULT, null, searchKeyWord, collectionId, brandId, categoryId)
            }
            NavigationHelper.findNavController(searchProductSubCell).navigate(R.id.productDetailFragment, action?.toBundle(), context.slideNavOptions().build())
        }
    }

}
