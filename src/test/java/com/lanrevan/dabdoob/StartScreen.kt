package com.lanrevan.dabdoob

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** What the start command runs (through [StartApp]): the app opened on its first screens, and a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreen {
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun openTheApp() {
        app.start()
        app.waitUntil("the first screen after the splash", 30000) { app.destination().let { it != null && it != "splashFragment" && it != "navigationFragment" } }
        app.settle(2000)
        val shot = app.screenshot("start")
        println("DESTINATION ${app.destination()}; SCREENSHOT ${shot.path}")
    }
}
