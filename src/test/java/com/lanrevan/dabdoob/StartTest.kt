/*
 * Launches the app from scratch through AppDriver and follows its first-run route: the splash,
 * then the router, which sends a user who has seen the intro to home and a new user to location
 * detection, or shows an error state while the backend is down. Tests steer the route only through
 * the preference set in the start block, the backendUp flag and the location sheet's callbacks.
 * They wait on destination names or views, since each step completes later than the call that
 * starts it.
 */
package com.lanrevan.dabdoob

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import app.ui.state.ErrorStateView
import com.lanrevan.dabdoob.core.application.App
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.navigation.LocationDetectionView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Start and location detection, from the launcher. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun theLauncherOpensTheSplashOfTheManifestsApp() {
        app.start()
        // The running Application must be the manifest's App class, which shows the app was
        // launched as declared.
        assertTrue("Application from the manifest", RuntimeEnvironment.getApplication() is App)
        app.waitForDestination("splashFragment")
        // The start fetched the resources server's essential fonts before its first screen.
        assertNotSame(Typeface.DEFAULT, TypeFaceProvider.instance!!.regular)
    }

    @Test
    fun aFirstRunGoesFromTheSplashThroughTheRouterToLocationDetection() {
        app.start()
        app.waitForDestination("locationDetectionFragment", 30000)
        app.waitUntil("the location sheet") { app.views(LocationDetectionView::class.java).isNotEmpty() }
    }

    @Test
    fun aUserWhoHasSeenTheIntroGoesFromTheRouterToHome() {
        app.start { Preferences.getInstance(RuntimeEnvironment.getApplication()).setPrefsBoolean(Preferences.INTRO, true) }
        app.waitForDestination("homeFramgent", 30000)
    }

    @Test
    fun withTheShopUnreachableTheRouterOffersRetryAndGoesOnOnceItAnswers() {
        // With the backend down, the router cannot go on, so it shows ErrorStateView while staying
        // on navigationFragment.
        app.start(backendUp = false)
        app.waitUntil("the error state", 30000) { app.views(ErrorStateView::class.java).isNotEmpty() }
        assertEquals("navigationFragment", app.destination())
        app.startBackendLater()
        // The backend is started before the retry tap, so the retry succeeds and the route
        // continues to location detection.
        app.views(ErrorStateView::class.java).first().shadowLayout.performClick()
        app.waitForDestination("locationDetectionFragment", 30000)
    }

    @Test
    fun decliningLocationDetectionLeadsToLanguageAndCountry() {
        app.start()
        app.waitUntil("the location sheet", 30000) { app.views(LocationDetectionView::class.java).isNotEmpty() }
        // The sheet's callbacks are invoked directly rather than through its buttons.
        app.views(LocationDetectionView::class.java).first().onCancelButtonClicked!!.invoke()
        app.waitForDestination("selectLangandCountryFragment")
    }

    @Test
    fun denyingTheLocationPermissionLeadsToLanguageAndCountry() {
        app.start()
        app.waitUntil("the location sheet", 30000) { app.views(LocationDetectionView::class.java).isNotEmpty() }
        app.views(LocationDetectionView::class.java).first().onConfirmButtonClicked!!.invoke()
        // Waits briefly so the permission request is recorded before it is read from the
        // activity's shadow.
        app.settle(100)
        val request = shadowOf(app.activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
        // Answers as the system would, denying every requested permission under the same request
        // code, so the app matches the result to its request.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        app.waitForDestination("selectLangandCountryFragment")
    }
}
