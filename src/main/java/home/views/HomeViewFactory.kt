/*
 * Maps a row's type and layout strings to the view that draws it and to the ViewType describing
 * its arrangement. Both methods check the type first; the layout only matters for PRODUCT and
 * CATEGORY. createView needs a non-null ViewType, so the result of resolveViewType has to be
 * checked for null first.
 */
package home.views

import android.content.Context
import android.view.View
import app.header.HeaderItemView
import app.home2.PierRectangleItemView
import app.product.view.ProductItemView
import app.ui.pager.DotsPagerItemView
import com.lanrevan.dabdoob.presenter.generalviews.homeview.HomeLayoutType
import com.lanrevan.dabdoob.presenter.generalviews.homeview.HomeType
import home.brand.BrandItemView
import home.category.CategoryItemView
import home.cells.SearchProductItem
import search.BeforeSearchItemView

object HomeViewFactory {
    /**
     * An unknown type, or a PRODUCT or CATEGORY row with an unknown layout, gets an empty plain
     * View instead of an error. For example, PRODUCT with HORIZONTAL_WIDE gives a
     * SearchProductItem, while PRODUCT with HORIZONTAL gives ProductItemView(context, false).
     */
    fun createView(context: Context, type: String, layout: String, valueType: ViewType): View {
        return when {
            type == HomeType.BANNER.slug -> DotsPagerItemView(context)
            // For BRAND, resolveViewType gives vertical = false, so this flag comes out true.
            type == HomeType.BRAND.slug -> BrandItemView(context, !valueType.vertical)
            type == HomeType.WIDGET.slug -> PierRectangleItemView(context)
            type == HomeType.SUGGESTION.slug -> BeforeSearchItemView(context)

            type == HomeType.PRODUCT.slug -> {
                when {
                    layout == HomeLayoutType.VERTICAL.slug -> ProductItemView(context, true)
                    layout == HomeLayoutType.HORIZONTAL.slug -> ProductItemView(context, false)
                    layout == HomeLayoutType.HORIZONTAL_WIDE.slug -> SearchProductItem(context)
                    else -> View(context)
                }
            }

            type == HomeType.CATEGORY.slug -> {
                when {
                    layout == HomeLayoutType.VERTICAL.slug -> CategoryItemView(context, true)
                    layout == HomeLayoutType.HORIZONTAL.slug -> CategoryItemView(context, false)
                    else -> View(context)
                }
            }
            type == HomeType.HEADER.slug -> HeaderItemView(context)
            else -> View(context)
        }
    }

    /**
     * Returns null in the same cases that make createView fall back to a plain View, with one
     * exception: FEED gets ViewType(false, false) here but a plain View there.
     */
    fun resolveViewType(type: String, layout: String): ViewType? {
        return when {
            type == HomeType.BANNER.slug -> ViewType(true, false, true)
            type == HomeType.HEADER.slug -> ViewType(false, false)
            type == HomeType.BRAND.slug -> ViewType(false, false)
            type == HomeType.PRODUCT.slug -> {
                when {
                    // Only vertical PRODUCT and CATEGORY rows count as grids.
                    layout == HomeLayoutType.VERTICAL.slug -> ViewType(true, true)
                    layout == HomeLayoutType.HORIZONTAL.slug || layout == HomeLayoutType.HORIZONTAL_WIDE.slug -> ViewType(
                        false, false
                    )

                    else -> null
                }
            }

            type == HomeType.FEED.slug -> ViewType(false, false)
            type == HomeType.CATEGORY.slug -> {
                when {
                    layout == HomeLayoutType.VERTICAL.slug -> ViewType(true, true)
                    layout == HomeLayoutType.HORIZONTAL.slug -> ViewType(false, false)
                    else -> null
                }
            }

            // BANNER and WIDGET are the only rows with multiItem set to true.
            type == HomeType.WIDGET.slug -> ViewType(true, false, multiItem = true)
            type == HomeType.SUGGESTION.slug -> ViewType(true, false, multiItem = false)
            else -> null
        }
    }
}
