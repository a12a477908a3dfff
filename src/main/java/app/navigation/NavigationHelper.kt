package app.navigation

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

/** Finds the NavController of the app's one NavHost from a fragment or a view inside it. */
object NavigationHelper {

    fun findNavController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)

    fun findNavController(view: View): NavController = Navigation.findNavController(view)
}
