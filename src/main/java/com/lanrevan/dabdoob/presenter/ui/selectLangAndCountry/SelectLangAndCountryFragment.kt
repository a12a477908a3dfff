/*
 * Shows a CountrySelectView for picking language and country. Country data comes from the shared
 * AppUtils.countries cache when it is filled; otherwise the view model loads it, and the observer
 * fills both the cache and the view. The view's callback hides the bottom navigation and navigates
 * to R.id.selectLangandCountryFragment. Every resume clears the user-selected language in
 * Preferences.
 */
package com.lanrevan.dabdoob.presenter.ui.selectLangAndCountry

import android.view.View
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import app.common.AppUtils
import app.common.LoadingViewModel
import app.country.CountrySelectView
import app.navigation.NavigationHelper
import app.media.createNavOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class SelectLangAndCountryFragment : BaseFragment(clearFullScreen = false) {
    private lateinit var selectLangAndCountryView: CountrySelectView
    private val viewModel: SelectLangAndCountryViewModel by viewModel()

    override fun createViewModel(): LoadingViewModel {
        return viewModel
    }

    override fun createContentView(): View {

        setStatusBarTransparentCompat()

        // The cast assumes the host activity is MainActivity, and the bottom navigation is hidden
        // before navigating.
        selectLangAndCountryView = CountrySelectView(requireContext()) {
            (requireActivity() as MainActivity).setBottomNavigationVisible(false)
            NavigationHelper.findNavController(this@SelectLangAndCountryFragment)
                .navigate(
                    R.id.selectLangandCountryFragment,
                    null, requireContext().createNavOptions(true, R.id.navigation).build()
                )
        }

        if (AppUtils.countries == null)
            observeCountries()
        else
            AppUtils.countries?.let {
                selectLangAndCountryView.countryView.setup(it)
            }

        return selectLangAndCountryView
    }

    private fun observeCountries() {
        viewModel.loadCountries()
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed, and each
        // emission overwrites the shared cache.
        viewModel.liveCountries.observe(viewLifecycleOwner) {
            AppUtils.countries = it
            selectLangAndCountryView.countryView.setup(it)
        }
    }

    override fun onResume() {
        super.onResume()
        Preferences.instance?.setUserSelectedLang(null)
    }
}
