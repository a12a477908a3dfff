/*
 * Shows one filter's options for selection, decoding the filter from a JSON navigation argument
 * and handing it to a SelectFilterView. The view edits that same FilterData instance in place.
 * When the view's save button fires, the object published to the shared FilterDataHolder therefore
 * already carries the new selection before the screen pops. Back navigation publishes null
 * instead, so a cancelled edit leaves no filter in the holder.
 */
package com.lanrevan.dabdoob.presenter.ui.filter.select

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.FilterData
import com.lanrevan.dabdoob.core.provider.StringProvider
import app.common.LoadingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.filter.FilterDataHolder
import selection.SelectFilterArgs

class SelectFilterFragment : BaseFragment() {

    val args by navArgs<SelectFilterArgs>()
    private var filterData: FilterData? = null

    private val selectViewModel by sharedViewModel<FilterDataHolder>()
    private lateinit var selectFilterView: SelectFilterView
    private lateinit var backPressedCallback: OnBackPressedCallback

    companion object {
        private var defaultTitle = ""
    }

    override fun createViewModel(): LoadingViewModel = LoadingViewModel()

    override fun createContentView(): View {
        selectFilterView = SelectFilterView(requireContext()) {
            selectViewModel.filterData = filterData
            findNavController().popBackStack()
        }
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goBack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(), backPressedCallback)
        // If parsing yields null, the title shows only the prefix and the list is never set up.
        filterData = Gson().fromJson(args.filterJson, FilterData::class.java)
        selectFilterView.toolBar.filterToolbar.setTitle(
            StringProvider.filter + " ${filterData?.title ?: ""}")
        filterData?.let { selectFilterView.setup(it) }
        return selectFilterView
    }

    fun goBack() {
        selectViewModel.filterData = null
        findNavController().popBackStack()
    }

    override fun onResume() {
        super.onResume()
        // Removing first keeps the callback registered only once across repeated resumes, and
        // onPause removes it so this screen does not intercept back presses while paused.
        backPressedCallback.remove()
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(), backPressedCallback)
    }

    override fun onPause() {
        super.onPause()
        backPressedCallback.remove()
    }
}
