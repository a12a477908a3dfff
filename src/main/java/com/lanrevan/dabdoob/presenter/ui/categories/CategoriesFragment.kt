/*
 * Builds a category list screen: on view creation it shows the loading state, asks the view model
 * for all categories, observes the result and registers a retry that repeats the request. Each
 * update rebuilds the list adapter with one item view per category and records an open-categories
 * tracking event from the navigation arguments.
 */
package com.lanrevan.dabdoob.presenter.ui.categories

import recycler.GiftCardAdapter
import android.view.View
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import app.callback.NoArgAction
import app.common.LoadingViewModel
import app.tracking.CategoryEventTracker
import categories.CategoriesFragmentArgs
import categories.ListUICategoriesFragment
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.event.Page
import home.category.CategoryItemView
import org.koin.androidx.viewmodel.ext.android.viewModel

class CategoriesFragment : BaseFragment() {
    private val navArgs by navArgs<CategoriesFragmentArgs>()
    private lateinit var categoryListView: ListUICategoriesFragment

    private val viewModel by viewModel<CategoriesViewModel>()
    override fun createViewModel(): LoadingViewModel{
        return viewModel
    }

    override fun createContentView(): View {
        // Assigned first because the observer writes this lateinit field's adapter and views;
        // reading it before assignment would throw.
        categoryListView = ListUICategoriesFragment(requireContext())
        setLoadingVisible(true)
        viewModel.fetchAllCategories()
        observeCategories()
        // Retry only repeats the fetch; the observer already registered receives its result.
        setRetryAction(object : NoArgAction {
            override fun call() {
                viewModel.fetchAllCategories()
            }
        })
        return categoryListView
    }

    private fun observeCategories() {
        viewModel.categoriesLiveData.observe(this){
            // A fresh adapter is filled with one item view per category on every update
            categoryListView.adapter = GiftCardAdapter()
            val recyclerView: RecyclerView = categoryListView.views.recyclerView
            recyclerView.adapter = categoryListView.adapter
            for(category in it.items){
                val item = CategoryItemView(requireContext(), true)
                    .apply {
                        this.page = Page.CATEGORY
                    }
                categoryListView.adapter.addItem(item, category)
            }
            // Fires on every emission, not only the first; a null page argument falls back to
            // Page.SHARE.
            CategoryEventTracker.trackOpenCategories(navArgs.page ?: Page.SHARE, navArgs.fromEntity, navArgs.fromEntitySlug, navArgs.fromPageSection, navArgs.fromPageSectionEntity, navArgs.fromEntitySectionSlug)
        }
    }
}
