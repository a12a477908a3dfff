package com.lanrevan.dabdoob

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.ImageView
import app.common.AppUtils
import app.nav.WillDisplayListener
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.generalviews.langandcountry.CountryViewPager
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.navigation.LocationDetectionView
import com.onesignal.notifications.IDisplayableNotification
import com.onesignal.notifications.INotificationWillDisplayEvent
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Onboarding, language & country, area, links, push: the first run from the launcher on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FirstRunTest {
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    /** A first run up to language & country: the location sheet declined. */
    private fun openLanguageAndCountry(beforeLaunch: () -> Unit = {}) {
        app.start(beforeLaunch = beforeLaunch)
        app.waitUntil("the location sheet", 30000) { app.views(LocationDetectionView::class.java).isNotEmpty() }
        app.views(LocationDetectionView::class.java).first().onCancelButtonClicked!!.invoke()
        app.waitForDestination("selectLangandCountryFragment")
    }

    /** Kuwait, then its area Sharq in the Capital group, on to the onboarding. */
    private fun pickSharqInKuwait() {
        pickCountry("Kuwait")
        app.tapText("Continue")
        app.waitForText("Capital")
        app.tapText("Capital")
        app.waitForText("Sharq")
        app.tapText("Sharq")
        app.tapText("Continue to Sharq")
        app.waitForDestination("onBoardingFragment")
    }

    /** Taps the country's page in the carousel, as a user taps a side page. */
    private fun pickCountry(name: String) {
        app.waitUntil("the countries") { app.views(CountryViewPager::class.java).firstOrNull()?.adapter != null }
        val pager = app.views(CountryViewPager::class.java).first()
        val items = (pager.adapter as CountryViewPager.CountryPagerAdapter).items
        pager.findViewWithTag<ImageView>(items.indexOfFirst { it.name == name }).performClick()
        app.settle(500)
    }

    @Test
    fun pickingACountryStoresItAndOpensItsAreas() {
        openLanguageAndCountry()
        pickCountry("Kuwait")
        app.waitForText("Kuwait")
        app.tapText("Continue")
        app.waitForDestination("selectAreaFragment")
        app.waitForText("Capital")
        assertEquals("1", Preferences.getInstance()!!.countryId)
    }

    @Test
    fun pickingAnAreaInAGroupStoresItAndLeadsToOnboarding() {
        openLanguageAndCountry()
        pickSharqInKuwait()
        val prefs = Preferences.getInstance()!!
        assertEquals(101, prefs.area!!.id)
        assertEquals("Capital,Sharq", prefs.address)
        assertEquals("Kuwait", prefs.country!!.name)
    }

    @Test
    fun theOnboardingSlidesEndAtHomeAndMarkTheIntroSeen() {
        openLanguageAndCountry()
        pickCountry("Bahrain")
        app.tapText("Continue")
        app.waitForText("Manama")
        app.tapText("Manama")
        app.tapText("Continue to Manama")
        app.waitForDestination("onBoardingFragment")
        app.waitForText("Play makes better humans")
        app.tapText("Next")
        app.tapText("Next")
        app.waitForText("Get Started")
        app.tapText("Get Started")
        app.waitForDestination("homeFramgent")
        assertEquals(301, Preferences.getInstance()!!.area!!.id)
        assertTrue(Preferences.getInstance()!!.getPrefsBoolean(Preferences.INTRO))
    }

    private fun linkIntent(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    /**
     * Opens [link] while the app runs. A device lays the window out again as the activity comes
     * back to the front, which runs the pre-draw that the app's link navigation waits for;
     * Robolectric's window does that only when asked.
     */
    private fun openLink(link: String) {
        app.controller.newIntent(linkIntent(link))
        app.activity.window.decorView.requestLayout()
    }

    private fun introSeen() = Preferences.getInstance(RuntimeEnvironment.getApplication()).setPrefsBoolean(Preferences.INTRO, true)

    @Test
    fun aLinkOpenedOnAColdStartOpensTheProduct() {
        app.start(intent = linkIntent("dabdoobapp://openProduct/102")) { introSeen() }
        app.waitForDestination("productDetailFragment", 30000)
        app.waitForText("Stacking Rings")
    }

    @Test
    fun aLinkToAnInAppPageOpensItsWholeAddressThoughItsBase64HoldsSlashes() {
        // "https://example.com/faq?x=??>" in Base64 is aHR0cHM6Ly9leGFtcGxlLmNvbS9mYXE/eD0/Pz4=
        app.start(intent = linkIntent("dabdoobapp://openURLinApp/aHR0cHM6Ly9leGFtcGxlLmNvbS9mYXE/eD0/Pz4=")) { introSeen() }
        app.waitForDestination("webViewFragment", 30000)
        app.waitUntil("the whole page address loaded") {
            app.views(WebView::class.java).any { shadowOf(it).lastLoadedUrl == "https://example.com/faq?x=??>" }
        }
    }

    /** The signed-in user reads offers elsewhere (the shop's own call, as another device of theirs sends it). */
    private fun readOffersElsewhere(vararg ids: Int) {
        assertEquals(200, app.shop("notify/offer/seen", "{\"notification_ids\":${ids.toList()}}").getAsJsonObject("meta").get("code").asInt)
    }

    /** The push SDK's will-display event for a notification; [onDisplay] runs when it is shown. */
    private fun willDisplay(onDisplay: () -> Unit): INotificationWillDisplayEvent {
        val notification = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IDisplayableNotification::class.java)) { _, m, _ ->
            if (m.name == "display") onDisplay()
            null
        } as IDisplayableNotification
        return object : INotificationWillDisplayEvent {
            override val notification = notification
            override fun preventDefault() {}
            override fun preventDefault(discard: Boolean) {}
        }
    }

    /**
     * The push SDK itself does not start here (see the report): the app's listener that
     * OneSignalHandler.initOneSignal registers gets the SDK's will-display event directly.
     */
    @Test
    fun aPushShownOnHomeShowsItsNotificationAndHomeResyncsWithTheShop() {
        app.start { introSeen(); app.logIn(); readOffersElsewhere(1, 2) }
        app.waitForDestination("homeFramgent", 30000)
        app.waitUntil("home's sync") { AppUtils.cachedCount == 0 }
        val menuMark = app.views(CustomToolbar::class.java).first().homeToolbar.leftIcon
        assertFalse(menuMark.isShown)
        app.backend.shop().publishOffer(3, "Weekend toys", "3 for 2 on puzzles")
        var displayed = false
        WillDisplayListener().onWillDisplay(willDisplay { displayed = true })
        assertTrue(displayed)
        app.waitUntil("the new offer's mark on the menu icon") { menuMark.isShown }
    }

    /** A link opened while the app runs, to a screen of another country: the change-area sheet, then that country's areas. */
    @Test
    fun anOfferLinkForAnotherCountryAsksToChangeItThenTheAreaIsPickedThere() {
        openLanguageAndCountry { app.logIn() }
        pickSharqInKuwait()
        app.tapText("Skip")
        app.waitForDestination("homeFramgent")
        openLink("dabdoobapp://dabdoob.com/offer-BH")
        app.waitForText("Would you like to change it to Bahrain")
        app.tapText("Yes, Change")
        app.waitForDestination("selectAreaFragment")
        app.waitForText("Manama")
        app.tapText("Manama")
        app.tapText("Continue to Manama")
        app.waitForDestination("offersFragment")
        assertEquals("BH", Preferences.getInstance()!!.country!!.code2)
        assertEquals(301, Preferences.getInstance()!!.area!!.id)
    }
}
