/*
 * Renders one product card and opens the product detail screen on tap, taking its layout flag and
 * navigation context from a ProductEternalData object rather than from fields. onExternalData
 * stores that object, and it must have received a non-null value before setup2 or any click, since
 * both read the lateinit externalData. setup2 builds the card. bind fills it from a Product,
 * HomeItem or ProductRelated and installs a debounced click listener. navigateToDetail maps the
 * stored context into ProductDetailFragmentArgs, with a separate mapping when the source is the
 * search list.
 */
package app.product.view

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import app.media.slideNavOptions
import app.paybutton.ui.ProductDetailFragmentArgs
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.entity.ProductRelated
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.adapter.nzAdapter.LanrevanItemViewV2

@SuppressLint("ViewConstructor")
class ProductItemViewV2
    : LanrevanItemViewV2<Any, ProductEternalData?>() {
    private lateinit var productCell: ProductCardView
    // Holds the latest non-null value passed to onExternalData; clicks read it when tapped, while
    // the layout reflects whatever value was stored when setup2 ran.
    private lateinit var externalData: ProductEternalData


    private fun navigateToDetail(
        id: String, defaultSkuId: Int, view: View
    ) {
        Log.d("----<><><>", externalData.fromEntitySlug ?: "")





        // When fromEntity is SEARCH_LIST, the args carry SEARCH_LIST as fromEntity and null for
        // page and every slug and section field. Otherwise fromEntity receives externalData.page
        // while page receives externalData.fromEntity. fromPageSection is null in both cases, and
        // search text and filter ids are forwarded unchanged.
        val action = ProductDetailFragmentArgs(

            id = id,
            skuId = defaultSkuId.toString(),

            fromEntity = if (externalData.fromEntity == Page.SEARCH_LIST) Page.SEARCH_LIST else externalData.page,
            fromEntitySlug = if (externalData.fromEntity == Page.SEARCH_LIST) null else externalData.fromEntitySlug,
            fromPageSectionSlug = if (externalData.fromEntity == Page.SEARCH_LIST) null else externalData.entitySlug,
            fromPageSectionEntity =
                    if (externalData.fromEntity == Page.SEARCH_LIST) null else externalData.fromPageSectionEntity,
            page = if (externalData.fromEntity == Page.SEARCH_LIST) null else externalData.fromEntity,
            fromPageSection = null,


            searchText = externalData.searchKeyWord,

            collectionId = externalData.collectionId,
            arrtId = externalData.attrId,
            catregoryId = externalData.categoryId,
            brandId = externalData.brandId,

            tagId = externalData.tagId,



            )
        // Navigation uses the controller found from the card view and the slide animation options;
        // no tracking event is sent here, unlike ProductItemView.
        productCell.findNavController().navigate(R.id.productDetailFragment, action.toBundle(), context.slideNavOptions().build())

    }

    override fun setup2() {
        clipChildren = false
        productCell = ProductCardView(context).apply {
            // Orientation comes from externalData, so onExternalData must already hold a value;
            // horizontal width is 40% of displayW, e.g. 1080 gives 432.
            val width = if (!externalData.isVertical) (SizeProvider.displayW * 0.4).toInt()
            else ViewGroup.LayoutParams.MATCH_PARENT
            addFullWidthView(
                this, ParamsProvider.Frame.get( width, SizeProvider.productItemViewH
                ).margins(
                    if (externalData.isVertical) SizeProvider.generalMargin / 2 else SizeProvider.verySmallPadding,
                    if (externalData.isVertical) SizeProvider.smallPadding else SizeProvider.verySmallPadding,
                    if (externalData.isVertical) SizeProvider.generalMargin / 2 else SizeProvider.verySmallPadding,
                    SizeProvider.verySmallPadding
                )
            )
        }
        // Vertical cards use the DEFAULT param, horizontal ones WRAP_CONTENT.
        param = if (externalData.isVertical) PARAM.DEFAULT else PARAM.WRAP_CONTENT
    }

    override fun bind(value: Any?, position: Int) {
        // If value is none of the handled types, the card is not set up and a tap navigates with
        // an empty id and sku id 0.
        var defaultSkuId = 0
        var id: String = ""

        when (value) {
            is Product -> {
                id = value.id
                defaultSkuId = value.defaultSkuId?.toInt() ?: 0
                productCell.setup(value)

            }

            is HomeItem -> {
                // The first sku's id is taken, or 0 when skus or that id is null.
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

        // The click handler reuses the id and sku id from this bind and reads externalData only
        // when tapped.
        ViewClickUtil.setDebouncedClickListener(productCell) {
            val id = id
            val defaultSkuId = defaultSkuId
            navigateToDetail(
                id,
                defaultSkuId,
                it
            )
        }
    }

    override fun onExternalData(externalData: ProductEternalData?) {
        // A null argument leaves the stored value unchanged; until the first non-null call,
        // externalData stays uninitialized.
        externalData?.let {
            this.externalData = it
        }

    }
}
