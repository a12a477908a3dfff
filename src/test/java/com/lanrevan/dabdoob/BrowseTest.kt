/*
 * Robolectric tests drive the app end to end through AppDriver, starting from home and moving
 * through the side menu, categories, brands, product lists, search and the barcode scanner. Each
 * test calls openHome, which sets up preferences, location and an optional login in the block
 * passed to app.start, then waits for home to load. The tests check what the screen shows, and
 * some also ask the shop directly with app.shop to confirm server state. The helpers tapNth,
 * indexOf and openSearch all work on the single driver's current screen, and tearDown stops that
 * driver after every test.
 */
package com.lanrevan.dabdoob

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.home.HomeView
import home.brand.ProductImageCell
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.ui.qrcode.BarcodeFragment
import com.lanrevan.dabdoob.presenter.ui.search.SearchFragment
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
import org.robolectric.shadows.ShadowDialog

/** From home: side menu and log out, categories, brands, product list, search, barcode scan. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BrowseTest {
    /**
     * JUnit builds a new BrowseTest for each test, so each test gets its own driver and app run.
     */
    private val app = AppDriver()
    /**
     * This is a getter, so Preferences is looked up on every read, after app.start has created the
     * application.
     */
    private val prefs get() = Preferences.getInstance(RuntimeEnvironment.getApplication())

    /**
     * The driver stops after every test, whether it passed or failed.
     */
    @After
    fun tearDown() = app.stop()

    private fun openHome(loggedIn: Boolean = false) {
        app.start {
            // With INTRO set, the app goes straight to home and skips the language, country and
            // onboarding screens.
            prefs.setPrefsBoolean(Preferences.INTRO, true)
            app.locate()
            if (loggedIn) app.logIn()
        }
        // Only this first wait gets 30 seconds, because it covers the whole cold start.
        app.waitForDestination("homeFramgent", 30000)
        // Waiting for the destination alone is not enough: the text shows that home's content has
        // also loaded.
        app.waitForText("New arrivals")
    }

    /**
     * The HomeView is looked up afresh on each read, and first() throws if none is on screen.
     */
    private val home get() = app.views(HomeView::class.java).first()

    /** Taps the [index]th view on screen whose text is [text] (e.g. one of several "See all"), -1 for the last. */
    private fun tapNth(text: String, index: Int) {
        // Texts must match exactly. An index past the matches, or -1 with no matches, throws.
        val found = app.views(TextView::class.java).filter { it.text.toString() == text }
        var view: View? = if (index < 0) found.last() else found[index]
        // The matching TextView often sits inside a clickable cell, so the loop climbs to the
        // nearest clickable ancestor. If there is none, view ends as null and the !! throws.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        app.settle(100)
    }

    /** The texts on screen in order, to read a list's order. */
    private fun indexOf(text: String) = app.texts().indexOfFirst { it.contains(text) }

    /** The HTTP status the shop answers to GET user/me with [token]. */
    private fun userMeStatus(token: String): Int = app.shop("user/me", token = token).getAsJsonObject("meta").get("code").asInt

    /** Home's search icon (no text) opens search, which shows the shop's terms. */
    private fun openSearch() {
        // The icon has no text, so it is clicked through the view binding rather than by tapText.
        home.views.toolbar.homeToolbar.searchIcon.performClick()
        app.waitForDestination("searchFragment")
        app.waitForText("Popular categories")
    }

    @Test
    fun logOutFromTheSideMenuEndsTheSessionAtTheShop() {
        openHome(loggedIn = true)
        val token = prefs.token
        // This 200 shows the token works before logging out, so the later 401 can only come from
        // the logout.
        assertEquals(200, userMeStatus(token))
        app.openMenu("Log out")
        app.tapText("Log out")
        app.waitForText("Are you sure you want to log out?")
        // Index -1 picks the last "Log out" on screen, which is the confirmation dialog's button,
        // not the menu item underneath.
        tapNth("Log out", -1)
        // Polls until the app has cleared the stored token.
        app.waitUntil("the user token dropped") { prefs.token.isEmpty() }
        assertEquals(401, userMeStatus(token))
        app.openMenu("Support")
        app.waitForText("Login/Sign up")
    }

    // The menu opens screens that take arguments with no arguments given (the graph's defaults), over home.
    @Test
    fun theSideMenuOpensMyAddresses() {
        openHome(loggedIn = true)
        app.openMenu("My Addresses")
        app.tapText("My Addresses")
        app.waitForDestination("addressListFragment")
        app.waitForText("Block 3")
        app.activity.onBackPressed() // the title bar's back arrow does the same
        app.waitForDestination("homeFramgent")
        app.waitForText("New arrivals")
    }

    @Test
    fun seeAllCategoriesListsTheShopsCategoriesAndOpensOne() {
        openHome()
        // Index 0 is the first "See all" on home, which this test treats as the categories
        // section's button.
        tapNth("See all", 0)
        app.waitForDestination("categoriesFragment")
        app.waitForText("Toys"); app.waitForText("Books"); app.waitForText("Baby")
        app.tapText("Books")
        app.waitForDestination("productListFragment")
        app.waitForText("Bedtime Stories")
        app.waitForText("Animal Sounds Book")
        // Wooden Farm Puzzle is a toy, so it must not appear among the Books results.
        assertFalse(app.texts().contains("Wooden Farm Puzzle"))
    }

    @Test
    fun allBrandsOpensTheProductsOfTheBrandTapped() {
        openHome()
        // Scrolling to the last item makes the RecyclerView bind the brands section near the
        // bottom.
        home.views.recyclerView.scrollToPosition(home.adapter.itemCount - 1)
        app.waitForText("Our brands")
        // Only "See all" and "Our brands" are kept, in screen order, and the heading's position
        // counts the "See all" buttons before it. For example, ["See all","See all","Our
        // brands","See all"] gives 2, so tapNth taps the third "See all", the one under the
        // heading.
        tapNth("See all", app.texts().filter { it == "See all" || it == "Our brands" }.indexOf("Our brands"))
        app.waitForDestination("brandListFragment")
        // Brands show as logos: the second of the shop's three is Paper Owl.
        app.waitUntil("three brand logos") { app.views(ProductImageCell::class.java).size == 3 }
        app.views(ProductImageCell::class.java)[1].performClick()
        app.waitForDestination("productListFragment")
        app.waitForText("Bedtime Stories")
        app.waitForText("Paper Owl")
        assertFalse(app.texts().contains("Wooden Farm Puzzle"))
    }

    @Test
    fun productListSortsByPriceAndFiltersByTag() {
        openHome()
        tapNth("See all", 0)
        app.waitForText("Toys")
        app.tapText("Toys")
        app.waitForText("Stacking Rings")
        // In the default order, the puzzle is listed above the rings.
        assertTrue(indexOf("Wooden Farm Puzzle") < indexOf("Stacking Rings"))

        app.waitForText("Featured")
        app.tapText("Featured")
        app.waitForText("Price: low to high")
        app.tapText("Price: low to high")
        // indexOf returns -1 for a missing text, and the range 0 until excludes it. For example,
        // rings at 4 and puzzle at 7 gives 4 in 0..6, which is true.
        app.waitUntil("cheapest first") { indexOf("Stacking Rings") in 0 until indexOf("Wooden Farm Puzzle") }

        app.tapText("Filter")
        app.tapText("Tag")
        app.waitForDestination("selectFilterFragment")
        app.tapText("New")
        app.tapText("Save")
        app.waitForDestination("productListFragment")
        app.tapText("Apply")
        // The list reloads asynchronously, so the test polls until the untagged product is gone.
        app.waitUntil("only the tagged product") { !app.texts().contains("Stacking Rings") }
        app.waitForText("Wooden Farm Puzzle")
    }

    @Test
    fun searchSuggestsAsTheUserTypesAndShowsTheResultsOfOne() {
        openHome()
        openSearch()
        // setText fires the field's text watchers just as typing does, and that drives the
        // suggestions.
        app.views(EditText::class.java).first().setText("owl")
        app.waitForText("Paper Owl")
        app.tapText("Paper Owl")
        app.waitForText("Brands")
        app.waitForText("Bedtime Stories")
        app.waitForText("2.750")
    }

    // A typed query is searched from the keyboard's search key.
    @Test
    fun theKeyboardsSearchKeySearchesTheTypedQuery() {
        openHome()
        openSearch()
        val edit = app.views(EditText::class.java).first()
        edit.setText("puzzle")
        app.waitForText("Wooden Farm Puzzle")
        // This sends the same action the keyboard's search key sends.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        app.waitForText("Products")
        app.waitForText("Stacking Rings")
    }

    @Test
    fun aScannedBarcodeIsSearched() {
        openHome()
        // Camera access is granted before the scanner opens, so no permission request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        openSearch()
        (app.currentFragment as SearchFragment).searchView.toolBar.searchToolbar.searchView.iconQr.performClick()
        app.waitUntil("the scanner") { app.currentFragment is BarcodeFragment }
        // The wait gives a settings prompt time to appear if one were going to, before asserting
        // there is none.
        app.settle(500)
        assertFalse("camera granted: no settings prompt", app.texts().contains("Camera Access Needed!"))
        // Robolectric has no camera: the decoded code is handed to the scanner's callback, the fragment.
        (app.currentFragment as BarcodeFragment).barcodeResult(
            BarcodeResult(Result("4006381333931", null, null, BarcodeFormat.EAN_13), null))
        app.waitForDestination("searchFragment")
        app.waitForText("Wooden Farm Puzzle")
        assertEquals("4006381333931", app.views(EditText::class.java).first().text.toString())
    }

    // With the camera denied, the scanner says so and, once closed, leaves for search.
    @Test
    fun denyingTheCameraPromptsForSettingsAndLeavesTheScanner() {
        openHome()
        openSearch()
        (app.currentFragment as SearchFragment).searchView.toolBar.searchToolbar.searchView.iconQr.performClick()
        // Robolectric records the request instead of showing a system dialog.
        app.waitUntil("the camera request") { shadowOf(app.activity).lastRequestedPermission != null }
        val request = shadowOf(app.activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.CAMERA))
        // The activity gets the denial as the system would deliver it, with one result per
        // requested permission.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        app.waitForText("Camera Access Needed!")
        // Closing the dialog makes the scanner return to search.
        ShadowDialog.getLatestDialog().dismiss()
        app.waitForDestination("searchFragment")
    }
}
