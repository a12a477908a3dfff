package com.lanrevan.dabdoob

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.lanrevan.LanrevanUtils.Resources.ResourceProvider
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.toolbarview.HomeToolbar
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The jobs a returning user does from home, each through the app as it is joined. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @Test
    fun homesToolbarDrawsTheMenuSearchAndCartIconsOfTheResourcesServer() {
        app.start {
            Preferences.getInstance(RuntimeEnvironment.getApplication()).setPrefsBoolean(Preferences.INTRO, true)
            app.locate()
            app.logIn()
        }
        app.waitForDestination("homeFramgent", 30000)
        val toolbar = app.views(HomeToolbar::class.java).first()
        // Each icon is a resource of the resources server, fetched by name and drawn by the container's icon view.
        for (icon in listOf(toolbar.leftIcon, toolbar.searchIcon, toolbar.cartIcon.iconView)) {
            app.waitUntil("the ${icon.currentIcon} icon drawn") {
                ResourceProvider.getInstance().getResource(icon.currentIcon, Resource.Type.Icon) != null && inked(icon.getChildAt(0)) > 0.1
            }
        }
        app.screenshot("home")
    }

    /** The share of a view's pixels that its drawing covers. */
    private fun inked(view: View): Double {
        if (view.width == 0 || view.height == 0) return 0.0
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val pixels = IntArray(view.width * view.height).also { bitmap.getPixels(it, 0, view.width, 0, 0, view.width, view.height) }
        return pixels.count { Color.alpha(it) > 0 }.toDouble() / pixels.size
    }
}
