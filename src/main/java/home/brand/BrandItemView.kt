/*
 * A home-screen list cell that shows a brand's image inside a bordered ProductImageCell and opens
 * that brand's product list when tapped. setup3 builds the cell once, and bind then loads the
 * item's media and attaches the click handler. The handler reads page and entity at tap time to
 * fill the navigation arguments.
 */
package home.brand

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import app.media.createNavOptions
import app.media.loadMediaOnPreDraw
import app.navigation.NavigationHelper
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView
import com.lanrevan.dabdoob.presenter.ui.productlist.ProductListFragment
import product.list.ProductListFragmentArgs

@SuppressLint("ViewConstructor")
class BrandItemView(context: Context, private val isHorizontal: Boolean) :
    LanrevanItemView<HomeItem>(context) {


    /**
     * lateinit because setup3 creates it, so bind must not run before setup3.
     */
    private lateinit var productCell: ProductImageCell
    var page: Page? = null
    var entity: Entity? = null

    override fun setup3() {
        productCell = ProductImageCell(context, isHorizontal)
        // Horizontal lists give the cell 23% of the display width, e.g. 253 px on a 1100 px
        // display; vertical ones pass -1, the platform's MATCH_PARENT value.
        addFullWidthView(
            productCell,
            ParamsProvider.Frame.get(
                (if (isHorizontal) (SizeProvider.displayW * 0.23).toInt() else -1),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
                .margins(SizeProvider.generalMargin / 2)
        )
        param = PARAM.WRAP_CONTENT
    }

    override fun bind(value: HomeItem?, position: Int) {
        value?.media?.let { productCell.imageView.loadMediaOnPreDraw(it) }

        // page and entity are read when the tap happens, not at bind time, so setting them after
        // bind still shapes the navigation. A null value navigates with a null id and title. From
        // SEARCH, fromEntity is null, and only from HOME is the section BRANDS.
        ViewClickUtil.setDebouncedClickListener(productCell) {
            NavigationHelper.findNavController(this).navigate(
                R.id.productListFragment,
                ProductListFragmentArgs(
                    id = value?.id,
                    type = ProductListFragment.Type.BRAND_ID.code,
                    title = value?.name,
                    page = Page.BRAND,
                    fromEntity = if (page == Page.SEARCH) null else Page.HOME,
                    fromEntitySlug = entity?.slug ?: "",
                    fromPageSecction = if (page == Page.HOME) Page.BRANDS else null,
                ).toBundle(),
                context.createNavOptions(false, null).build()
            )
        }


    }

}
