package com.lanrevan.dabdoob

import com.lanrevan.dabdoob.core.application.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun theLauncherOpensTheSplashFromTheManifestsApp() {
        app.start()
        assertTrue("Application from the manifest", RuntimeEnvironment.getApplication() is App)
        app.waitForDestination("splashFragment")
    }

    @Test
    fun aFirstRunGoesFromTheSplashThroughTheRouterToLocationDetection() {
        app.start()
        app.waitForDestination("locationDetectionFragment", 30000)
        assertEquals("locationDetectionFragment", app.destination())
    }
}
