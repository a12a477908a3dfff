/*
 * Builds the area picker for the country passed in navigation args, choosing SelectAriaView or
 * SelectOneLayerAreaView from the country's areaType and whether the screen was opened from the
 * address flow. Areas are requested from a ChooseLocationViewModel shared through Koin's
 * sharedViewModel, and each areasEvent is pushed into the view. Picking an area stores it on the
 * shared view model, sends a "go-change-area" fragment result and pops back. An authEvent from the
 * view model saves the token and user in Preferences, clears the view and tracks an old-user
 * login.
 */
package com.lanrevan.dabdoob.presenter.ui.selectaria

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.common.LoadingViewModel
import app.location.args.ChooseLocationView
import app.location.args.SelectAriaFragmentArgs
import app.tracking.UserEventTracker
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.FtueEvent
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.SendEvent
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SelectAriaFragment : BaseFragment() {
    /**
     * Every branch of createContentView assigns this before setParams and observeViewModel use it.
     */
    private lateinit var selectAriaView: ChooseLocationView

    /**
     * The view model is shared rather than fragment-scoped, so lastAreaItem set here stays
     * readable after this fragment is popped.
     */
    private val viewModel: ChooseLocationViewModel by sharedViewModel()
    val args: SelectAriaFragmentArgs by navArgs()

    override fun createViewModel(): LoadingViewModel {
        return viewModel
    }

    override fun createContentView(): View {

        // The single-layer view is used only for area type 1 outside the address flow
        args.country.areaType?.let {
            // Worked cases: areaType 1 with isFromAddress true gives SelectAriaView; areaType 1
            // with isFromAddress false gives SelectOneLayerAreaView; any other value gives
            // SelectAriaView.
            when (it) {
                1 -> {
                    if (args.isFromAddress)
                        selectAriaView = SelectAriaView(this, requireContext(),  args.isSelectArea, args.mode,
                            userDataAct = {
                                viewModel.loadUserData(it)
                            }
                        ) { area ->
                            viewModel.lastAreaItem = area
                            // lastAreaItem is set before the result is sent, so a listener on
                            // "go-change-area" can read the chosen area from the shared view model
                            // when selected is true.
                            val res = Bundle().apply {
                                putBoolean("selected", true)
                            }
                            setFragmentResult("go-change-area", res)
                            // Popping after setFragmentResult closes the picker once the result
                            // has been handed off.
                            findNavController().popBackStack()
                            Log.d("area-selectedzzz", area.name)
                        }
                    else
                        selectAriaView = SelectOneLayerAreaView(this, requireContext(),  args.isSelectArea,  args.mode,
                            userDataAct = {
                                viewModel.loadUserData(it)
                            }
                        ) { area ->
                            viewModel.lastAreaItem = area
                            val res = Bundle().apply {
                                putBoolean("selected", true)
                            }
                            setFragmentResult("go-change-area", res)
                            findNavController().popBackStack()
                            Log.d("area-selectedzzz", area.name)
                        }

                }
                else -> {
                    selectAriaView = SelectAriaView(this, requireContext(), args.isSelectArea, args.mode,
                        userDataAct = {
                            viewModel.loadUserData(it)
                        }
                    ) { area ->
                        viewModel.lastAreaItem = area
                        val res = Bundle().apply {
                            putBoolean("selected", true)
                        }
                        setFragmentResult("go-change-area", res)
                        findNavController().popBackStack()
                        Log.d("area-selectedzzz", area.name)
                    }
                }
            }
        } ?: run {
            // A null areaType falls back to the same SelectAriaView as the else branch.
            selectAriaView = SelectAriaView(this, requireContext(), args.isSelectArea, args.mode,
                userDataAct = {
                    viewModel.loadUserData(it)
                }
            ) { area ->
                viewModel.lastAreaItem = area
                val res = Bundle().apply {
                    putBoolean("selected", true)
                }
                setFragmentResult("go-change-area", res)
                findNavController().popBackStack()
                Log.d("area-selectedzzz", area.name)
            }
        }

        // The view is given the country and navigation context before observers are attached and
        // areas are requested.
        selectAriaView.setParams(args.country, isBack = args.isBack,
            isFromIntro = args.isFromIntro,
            page = args.page,
            fromEntitiySlug = args.fromPageSlug,
            fromEntity = args.formEntity
        )
        observeViewModel()
        // Areas are requested once when the view is created. The retry action repeats the same
        // request with the same country id.
        viewModel.loadAreas(args.country.id.toInt())
        setRetryAction {
            viewModel.loadAreas(args.country.id.toInt())
        }
        return selectAriaView
    }

    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner. Every areas emission, including one after a
        // retry, refreshes the view and sends the FTUE area-opened event again.
        viewModel.areasEvent.observe(viewLifecycleOwner, Observer {
            selectAriaView.setup2(it)
            SendEvent.FTUEEvent.sendFtueEvent(
                FtueEvent.FTUE_EVENT_SELECT_AREA_OPENED
            )
        })
        viewModel.authEvent.observe(
            viewLifecycleOwner,
            {
                // If Preferences.instance is null, the token and user are not stored, but the view
                // is still cleared and the login is still tracked.
                Preferences.instance?.token = it.token
                Preferences.instance?.user = it.user
                selectAriaView.clear()
                UserEventTracker.trackLoginOrRegister(
                    action = ActionType.OLD_USER_LOGIN,
                    isLogin = true,
                    isGeust = false,
                    isLegacy = true,
                    socialLogin = null,
                    page = Page.SPLASH
                )
            }
        )
    }
}
