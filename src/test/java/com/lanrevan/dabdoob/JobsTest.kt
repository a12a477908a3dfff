package com.lanrevan.dabdoob

import com.lanrevan.dabdoob.core.preferences.Preferences
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The jobs a returning user does from home, each through the app as it is joined. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class JobsTest {
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    private fun openHome() {
        app.start {
            Preferences.getInstance(RuntimeEnvironment.getApplication()).setPrefsBoolean(Preferences.INTRO, true)
        }
        app.waitForDestination("homeFramgent", 30000)
    }

    @Test
    fun homeShowsTheShopsSectionsAndProducts() {
        openHome()
        app.waitForText("New arrivals")
        app.waitForText("Wooden Farm Puzzle")
    }
}
