package com.lanrevan.dabdoob

import android.graphics.Canvas
import android.graphics.RectF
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
import org.robolectric.Shadows.shadowOf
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

    @Test
    fun homesToolbarDrawsTheMenuSearchAndCartIconsOfTheResourcesServer() {
        app.start {
            Preferences.getInstance(RuntimeEnvironment.getApplication()).setPrefsBoolean(Preferences.INTRO, true)
            app.locate()
            app.logIn()
        }
        app.waitForDestination("homeFramgent", 30000)
        val toolbar = app.views(HomeToolbar::class.java).first()
        // Each icon is a resource of the resources server, fetched by name and drawn, scaled to the icon, by the container's icon view.
        for (icon in listOf(toolbar.leftIcon, toolbar.searchIcon, toolbar.cartIcon.iconView)) {
            app.waitUntil("the ${icon.currentIcon} icon drawn") {
                ResourceProvider.getInstance().getResource(icon.currentIcon, Resource.Type.Icon) != null && drawnWidth(icon.getChildAt(0)) > icon.width / 2
            }
        }
    }

    /** The width of the widest path that a view draws (Robolectric's canvas keeps what is drawn on it). */
    private fun drawnWidth(view: View): Float {
        val canvas = Canvas()
        view.draw(canvas)
        val drawn = shadowOf(canvas)
        return (0 until drawn.pathPaintHistoryCount).maxOfOrNull { RectF().also { r -> drawn.getDrawnPath(it).computeBounds(r, true) }.width() } ?: 0f
    }
}
