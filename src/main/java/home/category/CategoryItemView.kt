/*
 * A list cell that wraps a CategoryCardView, accepts either a HomeItem or a Category, and opens
 * the category's product list on tap. setup3 sizes the card once, for either a vertical or a
 * horizontal list. bind fills the card and captures the id and title, while page and entity are
 * read only when the tap happens.
 */
package home.category

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import app.media.createNavOptions
import app.navigation.NavigationHelper
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.Category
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
class CategoryItemView(context: Context, private val isVertical: Boolean) : LanrevanItemView<Any>(context) {
    /**
     * lateinit because setup3 creates it, so bind must not run before setup3.
     */
    private lateinit var categoryCell: CategoryCardView
    var page: Page? = null
    var entity: Entity? = null


    override fun setup3() {
        // Lets the card draw past this view's bounds.
        clipChildren = false
        categoryCell = CategoryCardView(context)
        // The height is always 40% of the display width. Horizontal lists use the same value for
        // the width, giving a square, e.g. 432 by 432 on a 1080 px display. Vertical lists fill
        // the width and use larger side margins.
        addFullWidthView(
            categoryCell,
            ParamsProvider.Frame.get(
                if (!isVertical) (0.4 * SizeProvider.displayW).toInt() else ViewGroup.LayoutParams.MATCH_PARENT,
                (0.4 * SizeProvider.displayW).toInt()
            )
                .margins(
                    if (isVertical) SizeProvider.generalMargin / 2 else SizeProvider.verySmallPadding,
                    if (isVertical) SizeProvider.smallPadding else SizeProvider.verySmallPadding,
                    if (isVertical) SizeProvider.generalMargin / 2 else SizeProvider.verySmallPadding,
                    SizeProvider.verySmallPadding
                )
        )

        param = if (isVertical) PARAM.DEFULT else PARAM.WRAP_CONTENT

    }

    override fun bind(value: Any?, position: Int) {
        // Both start as empty strings, so a value of any other type still navigates, with an empty
        // id and title and the card left unchanged.
        var id: String? = ""
        var title: String? = ""
        if (value is HomeItem) {
            categoryCell.setup(value)
            id = value.id.toString()
            title = value.name.toString()
        } else if (value is Category) {
            categoryCell.setup(value)
            id = value.id
            title = value.name
        }
        // A null page falls back to CATEGORY. Only CATEGORIES_HOME sets fromEntity to HOME and the
        // section to CCATEGORIES; any other page leaves both null.
        ViewClickUtil.setDebouncedClickListener(categoryCell) {
            NavigationHelper.findNavController(categoryCell).navigate(
                R.id.productListFragment,
                ProductListFragmentArgs(
                    id = id,
                    type = ProductListFragment.Type.CATEGORY.code,
                    title = title,
                    page = page ?: Page.CATEGORY,
                    fromEntity = if (page == Page.CATEGORIES_HOME) Page.HOME else null,
                    fromEntitySlug = entity?.slug,
                    fromPageSecction = if (page == Page.CATEGORIES_HOME) Page.CCATEGORIES else null
                ).toBundle(),
                context.createNavOptions(false, null).build()
            )
        }
    }


}
