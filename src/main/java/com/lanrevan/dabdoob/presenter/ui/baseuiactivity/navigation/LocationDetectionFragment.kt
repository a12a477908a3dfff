/*
 * Runs the location step of onboarding: it asks for location permission through a bottom sheet,
 * checks the device location settings, gets one coordinate and passes it to the view model to look
 * up country and area. Control moves from onResume, which shows the sheet, to the confirm button
 * and the permission request. It then goes through the settings check, with an optional resolution
 * dialog, and on to the location lookup. The view model's detectionResult then picks the next
 * screen. Several flags are shared across lifecycle callbacks so that the sheet is shown once per
 * resume and closing it in onPause is not taken as the user declining.
 */
package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.navigation

import android.Manifest
import android.annotation.SuppressLint
import android.content.IntentSender
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.event.FtueEvent
import com.lanrevan.dabdoob.core.event.classes.SendEvent
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import app.navigation.OnboardingFragmentDirections
import db.LanguageManager
import app.navigation.NavigationHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import location.permission.resolveLocationSettings as enableLocation
import location.permission.requestLocationPermission as locationPermission
import app.ui.feedback.BottomSheetFactory

class LocationDetectionFragment : BaseFragment() {
    private val viewModel: LocationDetectionViewModel by viewModel()
    private lateinit var rootView: View
    private var locationClient: FusedLocationProviderClient? = null
    private var updatesCallback: LocationCallback? = null
    /**
     * Stops a second sheet from being stacked when onResume runs while one is open; the dismiss
     * listener clears it.
     */
    private var dialogShowing = false
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * Set when the sheet is built so that onLocationEnabled can switch the sheet view to its
     * detecting state.
     */
    private var dismissAction: (() -> Unit)? = null
    private val preferences: Preferences by inject()
    /**
     * Tells a dismissal by the user (true) from the one done in onPause (false); only a dismissal
     * while this is true counts as a denial.
     */
    private var resumed = true
    override fun createViewModel() = viewModel

    override fun createContentView(): View {
        // No loading indicator when this screen is shown.
        setLoadingVisible(false)

        rootView = View(requireContext()).apply {
            // Gradient background fading into white
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ColorProvider.loginBackColor1,
                    ColorProvider.white,
                    ColorProvider.white,
                    ColorProvider.white
                )
            )
        }

        // True re-enables back presses, saves the current language and opens onboarding with
        // argument true; false sends the user to language and country selection.
        viewModel.detectionResult.observe(viewLifecycleOwner) { detected ->
            if (detected) {
                (requireActivity() as? MainActivity)?.setBackPressEnabled()
                // Saves LanguageManager's current language as the user's choice before leaving, so
                // later screens treat it as picked.
                preferences.setUserSelectedLang(LanguageManager.getInstance().getLang())
                NavigationHelper.findNavController(this)
                    .navigate(OnboardingFragmentDirections.goToOnboarding(true))
            } else {
                navigateAway()
            }
        }
        
        // Log FTUE event for location detection screen
        SendEvent.FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_LOCATION_DETECTION_OPENED)
        
        return rootView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On Android this is true when the permission was asked for before and denied, so the
        // screen is skipped; returning null means the base view is never built.
        return if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The user already denied the permission, so skip this screen
            navigateAway()
            null
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    private fun navigateAway() {
        NavigationHelper.findNavController(this)
            .navigate(OnboardingFragmentDirections.goToSelectLangAndCountry())
    }

    /**
     * Asks for high accuracy every 1000 ms, with the minimum interval and maximum delay also at
     * 1000 ms, so fixes are not batched; the first fix is not held back while waiting for better
     * accuracy.
     */
    private fun createLocationRequest(): LocationRequest =
        LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000)
            .setWaitForAccurateLocation(false)
            .setMinUpdateIntervalMillis(1000)
            .setMaxUpdateDelayMillis(1000)
            .build()

    private fun onLocationEnabled() {
        // Switch the dialog view to its detecting state before locating.
        dismissAction?.invoke()
        // The client is stored at the end, so the lookup runs at most once per fragment; later
        // calls only repeat dismissAction.
        if (locationClient == null) {
            // Create a FusedLocationProviderClient when permission is granted
            val locationClient2 = LocationServices.getFusedLocationProviderClient(requireContext())
            // lastLocation can be null when the device has no cached fix, which leads to the
            // live-updates fallback below.
            val task = locationClient2.lastLocation

            task.addOnSuccessListener { location ->
                if (location != null) {
                    // Use this location
                    updateLocation(location.latitude, location.longitude)
                } else {
                    // Request location updates as a fallback
                    val locationCallback = object : LocationCallback() {
                        override fun onLocationResult(locationResult: LocationResult) {
                            super.onLocationResult(locationResult)
                            val newLocation = locationResult.lastLocation // Use the last location
                            // A result without a location is ignored and the callback keeps
                            // listening until a real fix arrives.
                            if (newLocation != null) {
                                // first remove the listener
                                locationClient2.removeLocationUpdates(this)
                                // then update the location
                                updateLocation(
                                    newLocation.latitude, newLocation.longitude
                                )
                            }
                        }
                    }
                    locationClient2.requestLocationUpdates(
                        createLocationRequest(), locationCallback, requireContext().mainLooper
                    )
                    // Kept so that onDestroy can cancel the subscription if no fix arrives before
                    // the fragment ends.
                    updatesCallback = locationCallback
                }
            }
            locationClient = locationClient2
        }
    }

    private fun updateLocation(latitude: Double, longitude: Double) {
        viewModel.getCountryAndArea(latitude, longitude)
    }

    private fun onPermissionGranted() {
        val locationRequest = createLocationRequest()
        // The settings check uses the same request that onLocationEnabled will later use, so a
        // pass here means those updates are allowed.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val client: SettingsClient = LocationServices.getSettingsClient(requireContext())
        val task = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener {
            SendEvent.FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_LOCATION_DETECTION_PERMISSION_GRANTED)
            onLocationEnabled()
        }

        task.addOnFailureListener {
            // Only a ResolvableApiException is acted on; any other failure leaves the sheet as it
            // is with no navigation.
            val exception = task.exception
            if (exception is ResolvableApiException) {
                // Location settings are not satisfied,
                // But could be fixed by showing the
                // user a dialog.
                try {
                    val resolution = exception.resolution

                    // Shows the system dialog that can turn location on; agreeing takes the same
                    // path as a successful check, and refusing logs a denial and leaves the
                    // screen.
                    enableLocation(resolution) {
                        setOnGranted {
                            SendEvent.FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_LOCATION_DETECTION_PERMISSION_GRANTED)
                            onLocationEnabled()
                        }
                        setOnDenied {
                            SendEvent.FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_LOCATION_DETECTION_PERMISSION_DENIED)
                            navigateAway()
                        }
                    }
                } catch (sendEx: IntentSender.SendIntentException) {
                    // ignore
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationPermission() {
        // Initiate location permission
        locationPermission {
            // A granted permission goes on to the settings check; a denied one goes to language
            // and country selection without logging a denial event.
            setOnGranted { onPermissionGranted() }
            setOnDenied { navigateAway() }
        }
    }

    private fun showLocationDetectionDialog() {
        // onResume calls this on every resume, so this guard is what keeps the sheet from being
        // shown twice.
        if (dialogShowing) return
        val context = requireContext()
        LocationDetectionView(context).apply {
            onConfirmButtonClicked = {
                requestLocationPermission()
            }
            onCancelButtonClicked = {
                bottomSheet?.dismiss()
            }
            // Captures this view so that the later location step can put it into its detecting
            // state.
            dismissAction = {
                showDetecting()
            }
        }.also {
            // Reset on each show so that a flag cleared by an earlier onPause does not hide a
            // later user dismissal.
            resumed = true
            dialogShowing = true
            bottomSheet = BottomSheetFactory.showSheet(context, it)
            // After a dismissal during onPause (resumed false), only the flag is cleared, so the
            // next onResume shows the sheet again.
            bottomSheet?.setOnDismissListener {
                if (resumed) {
                    // User has dismissed the dialog
                    SendEvent.FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_LOCATION_DETECTION_PERMISSION_DENIED)
                    navigateAway()
                }
                dialogShowing = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A sheet that was closed in onPause comes back here when the screen returns.
        showLocationDetectionDialog()
    }

    override fun onPause() {
        super.onPause()
        // Must be cleared before the dismiss below so that its listener does not log a denial and
        // navigate away.
        resumed = false
        if (dialogShowing) {
            bottomSheet?.dismiss()
        }
    }

    override fun onDestroy() {
        // updatesCallback is only set inside the lastLocation fallback, so this cancels updates
        // only when a subscription was made.
        updatesCallback?.let { locationClient?.removeLocationUpdates(it) }
        updatesCallback = null
        super.onDestroy()
    }
}
