/*
 * Builds the content of a categories screen on top of BottomBarLayout. The content is a back
 * toolbar titled with the categories string and a RecyclerView backed by GiftCardAdapter, with an
 * empty-state view layered over it in one ConstraintLayout. createContentView creates the views,
 * configures the list, adds both children full-screen and only then applies constraints, because
 * the ConstraintSet is cloned from the children already present. The empty view starts hidden, so
 * showing it is left to other code.
 */
package categories

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.bottombar.BottomBarLayout
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar

class ListUICategoriesFragment(context: Context): BottomBarLayout(context) {

    /**
     * Both fields are assigned only in createContentView; reading them before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var views: CategoriesViews
    lateinit var adapter: GiftCardAdapter

    override fun createContentView(): View {
        views = CategoriesViews(context)
        views.layout.id = generateViewId()
        setToolbarType(CustomToolbar.Toolbar.BACK_TOOLBAR, StringProvider.categories)
        // The safe calls hide the share icon only when a detail toolbar exists. INVISIBLE keeps
        // the icon's space in the layout.
        toolBar.detailToolbar?.shareIcon?.visibility = INVISIBLE
        setBackgroundColor(ColorProvider.defaultBackground)
        with(views.recyclerView){
            layoutManager = LayoutManagerFactory.createLayoutManager(context, 2, 1)
            // Inside with(recyclerView), adapter means the RecyclerView's adapter. The also block
            // copies the same instance into this class's field, so both refer to one adapter.
            adapter = GiftCardAdapter(cancelRecycle = true)
                .also { this@ListUICategoriesFragment.adapter = it }
        }
        views.recyclerView.id = generateViewId()
        // With clipToPadding off, items can scroll up through the top padding beneath the toolbar
        // instead of being cut off at the padding edge.
        views.recyclerView.clipToPadding = false
        views.layout.addView(views.recyclerView, ParamsProvider.Constraint.fullScreen())
        views.layout.addView(views.emptyView, ParamsProvider.Constraint.fullScreen())
        views.emptyView.visibility = GONE
        // Keep the list below the toolbar once the toolbar has been measured
        toolBar.post {
            // Top padding is the measured toolbar height plus mediumPadding; for example, a 150 px
            // toolbar with 24 px padding gives 174 px.
            views.recyclerView.setPadding(0, toolBar.backToolbar.measuredHeight + SizeProvider.mediumPadding, 0, SizeProvider.normalPadding)
        }
        views.emptyView.setIconAndText(IconProvider.emptySearch, StringProvider.productNotAvailableNow)
        configureConstraints()
        return views.layout
    }

    private fun configureConstraints(){
        val set = ConstraintSet().apply {
            // clone copies the current children's layout parameters, so both views must already be
            // added. The connect calls then set their edges.
            clone(views.layout)
            connect(views.recyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            // The list is inset by smallPadding on the left, right and bottom but has no top
            // margin, because its top padding handles the toolbar offset. The empty view below
            // fills the parent with no margins.
            connect(views.recyclerView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, SizeProvider.smallPadding)
            connect(views.recyclerView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, SizeProvider.smallPadding)
            connect(views.recyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.smallPadding)
            connect(views.emptyView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            connect(views.emptyView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
            connect(views.emptyView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
            connect(views.emptyView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        }
        set.applyTo(views.layout)
    }

}
