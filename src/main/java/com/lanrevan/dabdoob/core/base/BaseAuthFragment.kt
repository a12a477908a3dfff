/*
 * Base for fragments that need a logged-in user and a matching country before their content goes
 * on. When the view is created, a logged-out user is sent to login. Otherwise an optional
 * "identifier" argument is compared with the stored country's code2. On a mismatch with a known
 * country, a dialog lets the user switch, which calls onCountryChanged, or decline, which calls
 * onAreaCheckDone. Any other outcome of that check calls onAreaCheckDone directly.
 * openAreaSelector navigates to location selection and resumes through the same hooks from the
 * fragment result.
 */
package com.lanrevan.dabdoob.core.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import app.navigation.NavigationDirections
import app.common.AppUtils
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ChangeAreaDialogFragment
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment

abstract class BaseAuthFragment : BaseFragment() {

    private fun checkLoginState() {
        val preferences = Preferences.getInstance()
        // A null Preferences skips the login redirect and goes straight to the identifier check.
        if (preferences != null && !preferences.isLogin()) {
            openLoginRegisterFragment()
        } else {
            val identifier = arguments?.getString("identifier")
            if (identifier != null)
                checkIdentifier(identifier)
            else
                onAreaCheckDone()
        }
    }

    protected open fun onAreaCheckDone() {}

    private fun checkIdentifier(identifier: String) {
        val preferences = Preferences.getInstance()
        val currentCountry = preferences?.getCountry()
        currentCountry?.let {
            // Example: stored code2 "AE" with identifier "KW" shows the dialog only if "KW" is in
            // AppUtils.countries; otherwise it falls through to onAreaCheckDone.
            if (identifier != currentCountry.code2) {
                AppUtils.countries?.let { countries ->
                    val newCountry = countries.firstOrNull { it.code2 == identifier }
                    newCountry?.let {
                        val message = StringProvider.changeCountryAlert(
                            currentCountry.name,
                            newCountry.name
                        )
                        val dialog = ChangeAreaDialogFragment(requireContext(), message)
                        // This callback is the accepting path: it dismisses the dialog and hands
                        // the new country to the subclass.
                        dialog.setShadowCallback {
                            dialog.dismiss()
                            onCountryChanged(newCountry)
                        }
                        dialog.noButtonCallback = {
                            dialog.dismiss()
                            onAreaCheckDone()
                        }
                        dialog.show()
                        // Returns so the onAreaCheckDone below is not also called; the dialog
                        // callbacks decide what happens next.
                        return
                    }
                }
                onAreaCheckDone()
            } else
                onAreaCheckDone()
        } ?: onAreaCheckDone()
    }

    protected fun openAreaSelector(country: Country, page: Page) {
        val chooseLocationMode =
            ChooseLocationFragment.Companion.Mode.SelectAria(country,  null, false)
        val selectLocationDirection = NavigationDirections.chooseLocation(
            country,
            page,
            null,
            "",
            chooseLocationMode,
            false,
            true,
            true
        )
        navigate(selectLocationDirection)
        // Registered right after navigating. A result whose "selected" flag is false, or missing,
        // sends the user to login instead of continuing.
        setFragmentResultListener(
            "go-change-area"
        ) { code: String, bundle: Bundle ->
            val selected = bundle.getBoolean("selected")
            if (selected) {
                onAreaCheckDone()
            } else {
                openLoginRegisterFragment()
            }
        }
    }

    /**
     * Called when the user confirms switching to another country.
     */
    abstract fun onCountryChanged(country: Country)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkLoginState()
    }
}
