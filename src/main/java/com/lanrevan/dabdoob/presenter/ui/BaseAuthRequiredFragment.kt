/*
 * Chooses this fragment's view from the login state. If Preferences has no instance, it returns an
 * empty placeholder. A logged-in user gets BaseFragment's normal view. Without a login, the first
 * view creation opens the subclass's auth destination, and each later one pops this screen off the
 * back stack. In both of those cases an empty placeholder is shown.
 */
package com.lanrevan.dabdoob.presenter.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.preferences.Preferences
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment

abstract class BaseAuthRequiredFragment : BaseFragment() {

    /**
     * The flag belongs to this fragment instance. Once it is set, a further view creation without
     * a login leaves the screen instead of prompting again.
     */
    private var authPromptShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When Preferences has no instance, the login state cannot be read, so no navigation
        // happens.
        val preferences = Preferences.getInstance() ?: return PlaceholderView(requireContext())
        return if (preferences.isLogin) {
            super.onCreateView(inflater, container, savedInstanceState)
        } else {
            if (!authPromptShown) {
                // First time without a login: open the auth destination once
                authPromptShown = true
                NavHostFragment.findNavController(this).navigate(getAuthDestination())
                PlaceholderView(requireContext())
            } else {
                // Already prompted: leave this screen
                NavHostFragment.findNavController(this).popBackStack()
                PlaceholderView(requireContext())
            }
        }
    }

    /**
     * Subclasses supply the navigation action that is used for the one-time login prompt.
     */
    abstract fun getAuthDestination(): NavDirections

    class PlaceholderView(context: Context) : View(context)
}
