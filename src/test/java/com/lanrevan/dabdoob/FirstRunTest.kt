package com.lanrevan.dabdoob

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.generalviews.langandcountry.CountryViewPager
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.navigation.LocationDetectionView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J3 onboarding, J4 language & country, J5 area, J31 links, J32 push: the first run from the launcher on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FirstRunTest {
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    /** A first run up to language & country: the location sheet declined. */
    private fun openLanguageAndCountry() {
        app.start()
        app.waitUntil("the location sheet", 30000) { app.views(LocationDetectionView::class.java).isNotEmpty() }
        app.views(LocationDetectionView::class.java).first().onCancelButtonClicked!!.invoke()
        app.waitForDestination("selectLangandCountryFragment")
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
        pickCountry("Kuwait")
        app.tapText("Continue")
        app.waitForText("Capital")
        app.tapText("Capital")
        app.waitForText("Sharq")
        app.tapText("Sharq")
        app.tapText("Continue to Sharq")
        app.waitForDestination("onBoardingFragment")
        val prefs = Preferences.getInstance()!!
        assertEquals(101, prefs.area!!.id)
        assertEquals("Capital,Sharq", prefs.address)
        assertEquals("Kuwait", prefs.country!!.name)
    }

    @Test
    fun theOnboardingSlidesEndAtHomeAndAreNotShownAgain() {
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

    private fun introSeen() = Preferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setPrefsBoolean(Preferences.INTRO, true)

    @Test
    fun aLinkOpenedOnAColdStartOpensTheProduct() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        app.start(intent = linkIntent("dabdoobapp://openProduct/102")) { introSeen()}
        app.navController!!.addOnDestinationChangedListener { _, d, a -> println("NAV " + d.displayName + " " + a?.keySet()?.map { it + "=" + a.get(it) }) }
        try { app.waitForDestination("productDetailFragment", 30000) } finally { println("DEST " + app.destination() + " " + app.navController?.currentBackStack?.value?.map { it.destination.displayName }) }
        app.waitForText("Stacking Rings")
    }

    @Test
    fun aLinkOpenedWhileTheAppRunsOpensTheProduct() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        app.start { introSeen() }
        app.waitForDestination("homeFramgent", 30000)
        app.settle(1000)
        app.navController!!.addOnDestinationChangedListener { _, d, a -> println("NAV " + d.displayName + " " + a?.keySet()?.map { it + "=" + a.get(it) }) }
        app.controller.newIntent(linkIntent("dabdoobapp://openProduct/102"))
        try { app.waitForDestination("productDetailFragment", 30000) } finally { println("DEST " + app.destination() + " " + app.navController?.currentBackStack?.value?.map { it.destination.displayName }) }
        app.waitForText("Stacking Rings")
    }
}
