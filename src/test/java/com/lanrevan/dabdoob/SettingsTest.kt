/*
 * Runs the referral, settings, notification, offers, reels, support and account jobs end to end
 * under Robolectric through an AppDriver, then checks each result on screen and also at the
 * backend through shop(). Almost every test begins with openHome, whose setup block given to
 * app.start stores the intro flag, the chosen area, an optional login and any test-specific setup
 * such as the environments file. Helpers such as openFromMenu, touch and changePassword pair each
 * tap with waiting, so the next check reads the settled screen. tearDown stops the driver and
 * resets the language, so the Arabic switch in one test does not carry over to the next.
 */
package com.lanrevan.dabdoob

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.header.HeaderView
import app.productcell.ProductCellView
import app.widget.InputField
import com.dabdoobapp.android.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lanrevan.dabdoob.core.preferences.AreaManager
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.presenter.generalviews.CounterView
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.network.model.response.AreaResponse
import com.lanrevan.dabdoob.network.model.response.CountryListResponse
import com.lanrevan.dabdoob.presenter.generalviews.switch_.SwitchView
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.HomeFragment
import com.lanrevan.dabdoob.presenter.ui.reels.player.DabdoobPlayer
import db.LanguageManager
import zendesk.chat.Chat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playback.DefaultDabdoobPlayer
import java.io.File
import java.time.Duration

/** Referral, settings, notification preferences, offers, reels, support, each through the app as it is joined. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver, which tearDown
     * stops.
     */
    private val app = AppDriver()
    /**
     * A getter, so each use reads Robolectric's current application rather than a value captured
     * when the instance is built.
     */
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        app.stop()
        // LanguageManager is reached statically, outside the driver, so the language is reset to
        // English after every test, not only after the one that changes it.
        LanguageManager.setCurrentLang("en")
    }

    /** A returning user on home: intro seen, Kuwait and Sharq chosen as the first run stores them, sara logged in. */
    private fun openHome(loggedIn: Boolean = true, beforeLaunch: () -> Unit = {}) {
        app.start {
            Preferences.getInstance(application).setPrefsBoolean(Preferences.INTRO, true)
            // Area 101 must be a child of one of Kuwait's areas in the shop's answer, or
            // chooseArea throws.
            chooseArea("KW", 101)
            if (loggedIn) app.logIn()
            // Runs last, so a test's own setup sees the intro flag, the area and the login already
            // stored.
            beforeLaunch()
        }
        // The 30000 ms timeout covers the splash and router steps that come before home.
        app.waitForDestination("homeFramgent", 30000)
    }

    /** Stores the country and its area from the shop's answers through the app's own models, as the area screen does. */
    private fun chooseArea(code: String, areaId: Int) {
        val gson = Gson()
        // first throws if no country has this code2, and the !! throws if the mapped items are
        // null.
        val country = gson.fromJson(shop("country").get("data"), CountryListResponse::class.java).map().items!!
            .first { it.code2 == code }
        // The country's id selects its areas, which come back as parents that each hold child
        // areas.
        val areas = gson.fromJson(shop("area/${country.id}").get("data"), AreaResponse::class.java).map().items!!
        // areaId names a child, so the parent is found by searching children; a parent whose items
        // are null is skipped by the == true check.
        val parent = areas.first { p -> p.items?.any { it.id == areaId } == true }
        // parentName is set on the child before it is stored, so the stored area carries its
        // parent's name.
        val area = parent.items!!.first { it.id == areaId }.apply { parentName = parent.name }
        // Stores the country and area together, as the area screen does when the user picks them.
        AreaManager.handleArea(area, country)
    }

    /** Asks the shop directly, with the app's stored user token (the shop's state, not the app's). */
    private fun shop(path: String, post: String? = null): JsonObject = app.shop(path, post)

    /** Opens the side menu with the toolbar's drawer icon (it has no text) and taps the row [row]. */
    private fun openFromMenu(row: String) {
        app.openMenu(row)
        app.tapText(row)
        // The 600 ms wait lets the drawer close and the row's navigation run before the caller
        // checks the destination.
        app.settle(600)
    }

    private fun openSettings() {
        openFromMenu("Settings")
        app.waitForDestination("settingsFragment")
    }

    /** A finger's tap (down and up) on [view], for views that act on touches rather than clicks. */
    private fun touch(view: View) {
        val now = SystemClock.uptimeMillis()
        // Both events sit at (5, 5), inside the view's top-left corner, and the up comes 50 ms
        // after the down, so the view sees a short tap rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        app.settle(300)
    }

    /** The environments file as the shop ships it, with the outside services' keys (chat and push). */
    private fun environmentWithKeys() = File(application.filesDir, "environments.json").writeText(
        """[{"environment":"Local","url":"${app.backend.baseUrl()}","resources":"${app.backend.resourcesUrl()}","isDefault":true,"id":1,
           "keys":{"android":{"zendesk_key":"chat-key","zendesk_appid":"chat-app","onesignal":"8b0d1a7e-0000-4000-8000-000000000001"}}}]"""
    )

    private fun changePassword(current: String, new: String) {
        app.tapText("Password")
        // Index 0 takes the current password and index 1 the new one, so this depends on the order
        // of the sheet's InputFields in the view tree.
        val fields = app.views(InputField::class.java)
        fields[0].textInputEditText.setText(current)
        fields[1].textInputEditText.setText(new)
        app.tapText("Save")
    }

    // ------------------------------------------------------------------ one test a job

    @Test
    fun referralShowsMyCodeAndSharesIt() {
        openHome()
        openFromMenu("Referral Code")
        app.waitForDestination("referralFragment")
        app.waitForText("SARA5")
        app.tapText("Share With Friends")
        // The chooser wraps the real share intent in EXTRA_INTENT, so the referral code is looked
        // for in the inner intent's text.
        val chooser = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("SARA5"))
    }

    @Test
    fun settingsChangesTheNameAtTheShopAndOpensTheNotifyList() {
        openHome()
        openSettings()
        app.tapText("Full Name")
        app.views(InputField::class.java).first().textInputEditText.setText("Sara Q")
        app.tapText("Save")
        app.waitForText("Sara Q")
        // Reads the name back from the shop's user/me, so the check covers what was saved at the
        // shop, not only what the screen shows.
        assertEquals("Sara Q", shop("user/me").getAsJsonObject("data").get("name").asString)
        app.tapText("Notify Me List")
        app.waitForDestination("notifyListFragment")
    }

    @Test
    fun notificationPreferencesTurnEmailsOffAtTheShop() {
        // The environments file is written in the setup block, so it is on disk when the app
        // starts.
        openHome { environmentWithKeys() }
        openSettings()
        app.tapText("Notifications")
        app.waitForDestination("notificationCenterFragment")
        app.waitForText("Email Notifications")
        // The last SwitchView is the email switch; it reacts to touches, so it gets touch() rather
        // than a click, and turning it off asks for confirmation first.
        touch(app.views(SwitchView::class.java).last())
        app.tapText("Yes, Disable")
        // waitUntil repeats the query, since the shop's state may lag behind the confirmation tap.
        app.waitUntil("the shop to stop the e-mails") {
            !shop("notify/subscribe/status").getAsJsonObject("data").getAsJsonObject("email").get("enabled").asBoolean
        }
    }

    @Test
    fun offersListMarksThemSeenAndCopiesTheCode() {
        openHome()
        openFromMenu("Offers")
        app.waitForDestination("offersFragment")
        app.waitForText("Welcome offer")
        // all is also true for an empty items array; the Welcome offer awaited above ensures the
        // page holds at least one offer.
        app.waitUntil("the offers marked seen at the shop") {
            shop("notify/offer/list/0").getAsJsonObject("data").getAsJsonArray("items")
                .all { it.asJsonObject.get("is_seen").asBoolean }
        }
        app.tapText("WELCOME10")
        // Tapping the code copies it, so the clipboard's first item must hold exactly that text.
        val clipboard = application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("WELCOME10", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun videoFeedOpensReelsThatAddToCart() {
        openHome()
        app.waitForText("New arrivals")
        // The user scrolls home down to the videos and opens them all.
        val list = (app.currentFragment as HomeFragment).homeView.views.recyclerView
        // Each check scrolls 300 px further before reading texts, so the recycler binds rows lower
        // down until the Watch and shop header appears.
        app.waitUntil("the videos") { list.scrollBy(0, 300); app.texts().contains("Watch and shop") }
        val header = app.views(HeaderView::class.java).first { it.title.textView.text.toString() == "Watch and shop" }
        // The header's second child is clicked to open the video feed list.
        header.getChildAt(1).performClick()
        app.waitForDestination("feedListFragment")
        app.waitUntil("the video products") { app.views(ProductCellView::class.java).size == 2 }
        app.views(ProductCellView::class.java).first().performClick()
        app.waitForDestination("reelsFragment")
        app.waitForText("Wooden Farm Puzzle")
        // Clicking the first CounterView's initialButton puts the reel's product in the stored
        // cart; CartManager is read directly, so the cart must hold only sku id 1011.
        app.views(CounterView::class.java).first().initialButton.performClick()
        app.settle(300)
        assertEquals(listOf("1011"), CartManager(application).getCart()!!.cart!!.map { it.sku.id })
    }

    @Test
    fun aReelsPlayerPreparedAgainAfterAnErrorReportsNoNewError() {
        // The reels screen prepares its player again (stop()) when a reel is selected or the screen resumes,
        // which clears the last error: that is no error of the next reel.
        var errors = 0
        val player = DefaultDabdoobPlayer.Builder(application).build()
        player.setListener(object : DabdoobPlayer.PlayerListener {
            override fun onPlayStarted() = Unit
            override fun onPlayEnded() = Unit
            override fun onBuffering() = Unit
            override fun onProgress(percent: Int, currentPosition: Long, bufferPosition: Long) = Unit
            override fun onError() { errors++ }
            override fun onDurationChanged(durationInMillis: Long) = Unit
        })
        // The media URI points at a file that is absent from the cache dir, so loading it fails
        // and onError fires.
        player.setMedia(DabdoobPlayer.Media(File(application.cacheDir, "missing.mp4").toURI().toString()))
        // This first stop() prepares the player, which starts the failing load.
        player.stop()
        val end = System.currentTimeMillis() + 15000
        // Idles the main looper in 100 ms steps until the first error arrives or 15 s of
        // wall-clock time pass.
        while (errors == 0 && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, errors)
        // Preparing again after the error must clear it without reporting it a second time, so the
        // count stays at 1.
        player.stop()
        assertEquals(1, errors)
        player.release()
    }

    @Test
    fun supportOpensMailCallAndChat() {
        openHome { environmentWithKeys() }
        openFromMenu("Support")
        app.waitForDestination("supportFragment")
        app.tapText("Send an Email")
        // The mail intent is also wrapped in a chooser, so the recipient list is read from its
        // EXTRA_INTENT.
        val mail = shadowOf(application).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf("help@shop.test"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        app.tapText("Voice Call")
        // The call is started directly, so the intent's data is the tel: URI itself.
        assertEquals("tel:+96522000000", shadowOf(application).nextStartedActivity.data.toString())
        app.tapText("Live Chat")
        // Live Chat sets up the chat SDK with the zendesk_appid written by environmentWithKeys, so
        // its appId must equal chat-app.
        assertEquals("chat-app", Chat.INSTANCE.appId)
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    fun aGuestIsSentToLogInFromReferral() {
        openHome(loggedIn = false)
        // A guest's way in is the /referral link or the chip on the success screens (the menu row is for
        // signed-in users only); the link belongs to the links job, so the screen is opened as it does.
        app.navController!!.navigate(R.id.referralFragment)
        // The referral screen sends a guest on to log in, so the wait must end on the login screen
        // and not on referralFragment.
        app.waitForDestination("loginRegisterFragment")
    }

    @Test
    fun languageChangeRestartsThroughTheRouter() {
        openHome()
        openSettings()
        val passed = mutableListOf<String>()
        // Records the resource entry name of every destination from here on, so the whole route
        // after Save can be compared in order.
        app.navController!!.addOnDestinationChangedListener { _, d, _ -> passed += application.resources.getResourceEntryName(d.id) }
        app.tapText("Language")
        app.tapText("العربية")
        app.tapText("Save")
        app.waitForDestination("homeFramgent")
        // Going back to home passes through the router; any extra or missing step fails this exact
        // list.
        assertEquals(listOf("settingsFragment", "navigationFragment", "homeFramgent"), passed)
        // Currency text in Arabic on home shows that the restart applied the chosen language.
        app.waitForText("د.ك")
    }

    @Test
    fun changingThePasswordNeedsTheCurrentOne() {
        openHome()
        openSettings()
        changePassword("wrongpass1", "newsecret1")
        // A wrong current password must be refused with this message before the right one is
        // tried.
        app.waitForText("The current password is wrong")
        changePassword("secret123", "newsecret1")
        // The shop's login returns an object as data only once the new password is stored;
        // waitUntil retries until then.
        app.waitUntil("the shop to take the new password") {
            shop("user/login", """{"email":"sara@example.com","password":"newsecret1"}""").get("data").isJsonObject
        }
    }

    @Test
    fun deletingTheAccountLogsOutAtTheShop() {
        openHome()
        openSettings()
        app.tapText("Delete Account")
        // Delete is also part of the Delete Account row's text, so the confirmation button is
        // tapped by its exact text.
        app.tapExactly("Delete")
        // An empty stored token counts as logged out.
        app.waitUntil("the app to log out") { Preferences.getInstance(application).token.isEmpty() }
        // After deletion the old credentials log in to nothing, so the shop's data is JSON null.
        assertTrue(shop("user/login", """{"email":"sara@example.com","password":"secret123"}""").get("data").isJsonNull)
    }
}
