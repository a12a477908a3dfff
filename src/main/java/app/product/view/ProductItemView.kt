/*
 * Renders one product card in a list and opens the product detail screen when it is tapped. setup3
 * builds the card and sets its size and margins from the orientation flag. It must run before
 * bind, because bind uses the lateinit card. bind accepts a Product, HomeItem or ProductRelated,
 * takes the product id and default sku id, fills the card and installs a debounced click listener.
 * The public context fields are assigned from outside this class; on click they are packed into
 * ProductDetailFragmentArgs, navigation happens, and a search opened from the popular section is
 * also tracked.
 */
package app.product.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import app.media.slideNavOptions
import app.paybutton.ui.ProductDetailFragmentArgs
import app.tracking.EventTracker
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.entity.ProductRelated
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

@SuppressLint("ViewConstructor")
class ProductItemView(context: Context, isVertical: Boolean, withNotifyMe: Boolean = false) :
    LanrevanItemView<Any>(context) {
    private lateinit var productCell: ProductCardView

    var page: Page? = null
    var fromEntity: Page? = null
    var slug: String? = null
    var fromPageSection: Page? = null
    var fromPageSectionEntity: Page? = null
    var searchKeyWord: String? = null
    var entitySlug: String? = null
    var collectionId: String? = null
    private var attrId: String? = null
    private var brandId: String? = null
    var categoryId: String? = null
    /**
     * Fixed at construction: true gives a card that matches the parent's width, false a card 40%
     * of the display wide.
     */
    private val vertical: Boolean = isVertical

    /**
     * Passed to the detail screen arguments on every click.
     */
    val withNotifyMe: Boolean = withNotifyMe

    override fun setup3() {
        clipChildren = false
        productCell = ProductCardView(context).apply {
            // Horizontal cards take 40% of the display width, e.g. a displayW of 1080 gives 432;
            // vertical cards match the parent.
            val width = if (!vertical) (SizeProvider.displayW * 0.4).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
            // Vertical cards get half the general margin on each side and a small top padding;
            // horizontal cards use the very small padding all round, and the bottom is the very
            // small padding in both cases.
            addFullWidthView(
                this, ParamsProvider.Frame.get(
                    width, SizeProvider.productItemViewH
                ).margins(
                    if (vertical) SizeProvider.generalMargin / 2 else SizeProvider.verySmallPadding,
                    if (vertical) SizeProvider.smallPadding else SizeProvider.verySmallPadding,
                    if (vertical) SizeProvider.generalMargin / 2 else SizeProvider.verySmallPadding,
                    SizeProvider.verySmallPadding
                )
            )
        }
        param = if (vertical) PARAM.DEFULT else PARAM.WRAP_CONTENT
    }

    override fun bind(value: Any?, position: Int) {
        // These defaults remain when value is none of the three types: the id is empty, the sku id
        // is 0 and the card is not set up.
        var defaultSkuId = 0
        var id: String = ""

        when (value) {
            is Product -> {
                id = value.id
                // A missing default sku yields 0.
                defaultSkuId = value.defaultSkuId?.toInt() ?: 0
                productCell.setup(value)

            }

            is HomeItem -> {
                // The first sku's id is taken; a null skus list or a null id yields 0.
                defaultSkuId = value.skus?.get(0)?.id?.toInt() ?: 0
                id = value.id ?: ""
                productCell.setup(value)
            }


            is ProductRelated -> {
                // Index 0 is read directly, so a ProductRelated needs at least one sku.
                defaultSkuId = value.skus[0].id.toInt()
                id = value.id
                productCell.setup(value)
            }
        }

        // Source page and section entity are resolved now, at bind time; a search page always
        // reports SEARCH with an EMPTY section entity instead of fromEntity.
        var detailFromPage = this.page
        var detailFromPageSectionEntity = this.fromEntity
        if (this.page == Page.SEARCH) {
            detailFromPageSectionEntity = Page.EMPTY
            detailFromPage = Page.SEARCH
        }

        ViewClickUtil.setDebouncedClickListener(productCell) {
            // The id and sku id from this bind call are passed on, while the other context fields
            // are read only when the click happens.
            val id = id
            val defaultSkuId = defaultSkuId
            navigateToDetail(
                id,
                defaultSkuId,
                detailFromPage,
                detailFromPageSectionEntity,
                it
            )
        }
    }

    private fun navigateToDetail(
        id: String, defaultSkuId: Int, page: Page?,
        fromPageSectionEntity: Page?, view: View
    ) {
        // slug, fromPageSection, this view's own fromPageSectionEntity and entitySlug are read
        // from the fields at click time, unlike page and section entity, which were fixed in bind.
        val action = ProductDetailFragmentArgs(
            id,
            defaultSkuId.toString(),
            page,
            fromPageSectionEntity,
            slug,
            fromPageSection,
            this.fromPageSectionEntity,
            this.entitySlug,
            collectionId,
            brandId,
            categoryId,
            attrId,
            withNotifyMe = withNotifyMe,
        )
        productCell.findNavController().navigate(R.id.productDetailFragment, action.toBundle(), context.slideNavOptions().build())
        // Tracking runs after navigate and only for a search page reached from the popular
        // section; a null keyword is sent as an empty string.
        if(this.page == Page.SEARCH && this.fromPageSection == Page.POPULAR){
            EventTracker.trackSearch(searchKeyWord ?: "",ActionType.POPULAR_SEARCH, null)
        }
    }
}
