/*
 * Runs account flows end to end under Robolectric. Each test starts MainActivity through AppDriver
 * against the local backend, drives the screens by visible text and view types, then checks the
 * result both on screen and by calling the shop's API directly. openHome writes preferences inside
 * start's beforeLaunch, so they exist before the activity is created. tearDown closes dialogs and
 * the driver so that the next test starts from a clean state.
 */
package com.lanrevan.dabdoob

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import app.ui.loginalert.LoginAlertView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.ui.authentication.LoginView
import com.lanrevan.dabdoob.presenter.ui.authentication.RegisterView
import giftcard.GiftCardListItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Account jobs: orders, log in and register, wallet, gift cards. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountTest {
    /**
     * JUnit creates one instance per test method, so each test gets its own driver and backend.
     */
    private val app = AppDriver()

    @After
    fun tearDown() {
        // Dialogs left open would stay in Robolectric's list of shown dialogs for the next test.
        ShadowDialog.getShownDialogs().forEach { runCatching { it.dismiss() } }
        // Closes the activity, then the backend, then the Koin context.
        app.stop()
    }

    /**
     * A getter rather than a stored value, so each read goes through getInstance, whose instance
     * start resets.
     */
    private val prefs get() = Preferences.getInstance(RuntimeEnvironment.getApplication())

    /** Home for a returning user in Kuwait; [loggedIn] logs sara in first; [before] runs with the shop up. */
    private fun openHome(loggedIn: Boolean = true, before: () -> Unit = {}) {
        // This block runs before the activity is built, so the app reads these values on its first
        // start.
        app.start {
            prefs.setPrefsBoolean(Preferences.INTRO, true)
            app.locate()                                 // the area and country of sara's home in Kuwait
            if (loggedIn) app.logIn()
            before()
        }
        // Allows 30 s here instead of the 15 s default, because home is the first screen to load.
        // The destination id is matched exactly as written.
        app.waitForDestination("homeFramgent", 30000)
        app.waitForText("New arrivals")
    }

    /** A call to the shop as the logged-in user of the app, from Kuwait; returns the reply's data. */
    private fun api(method: String, path: String, body: String? = null): JsonElement = app.shop(path, body, method, country = "KW").get("data")

    /** Places an order of one Stacking Rings for sara through the shop's order logic; returns its id. */
    private fun placeOrder(paymentMethod: Int): Int {
        // Uses the user's first saved address; this throws if the shop returns none.
        val address = (api("GET", "user/dynamicaddress") as JsonObject).getAsJsonArray("items")[0].asJsonObject.get("id").asInt
        // The cart holds a single item, sku 1021 with a count of 1.
        val order = api("POST", "order/submit", """{"address_id":$address,"cart":[{"sku":1021,"count":1}],"payment_method":$paymentMethod}""")
        return order.asJsonObject.getAsJsonObject("order").get("id").asInt
    }

    /** Opens the side menu with the home toolbar's drawer icon and taps [row]. */
    private fun openMenuRow(row: String) {
        // openMenu draws the window until the row's text appears; tapText then clicks the nearest
        // clickable view that holds it.
        app.openMenu(row)
        app.tapText(row)
        app.settle(500)
    }

    /** Types into the field labelled [label]. */
    private fun typeInto(label: String, text: String) {
        // Matches by hint containment, so "Password" also matches "Confirm Password"; first takes
        // whichever matching field comes first in the view tree.
        app.views(EditText::class.java).first { (it.parent?.parent as? TextInputLayout)?.hint?.contains(label) == true }.setText(text)
        app.settle(100)
    }

    /** Taps the payment method [name] in the open payment sheet, then its pay button. */
    private fun payWith(name: String) {
        // Waits because the sheet lists the methods only once they have loaded.
        app.waitUntil("the method $name") { app.texts().contains(name) }
        // Uses an exact match, so a longer label that contains the name is not tapped instead.
        app.tapExactly(name)
        app.tapText("Pay Now")
    }

    private fun openLogin() {
        openHome(loggedIn = false)
        openMenuRow("Login/Sign up")
        app.waitForDestination("loginRegisterFragment")
        app.waitUntil("the login form") { app.views(LoginView::class.java).isNotEmpty() }
        app.settle(1000)                                 // the screen's slide-in ends
    }

    private fun submitLogin(email: String, password: String) {
        typeInto("Email", email)
        typeInto("Password", password)
        (app.views(LoginView::class.java).first().loginButton.parent as View).performClick()
    }

    // ---------------------------------------------------------------- orders

    @Test
    fun anOrderAwaitingPaymentIsOnHomeAndInMyOrdersAndRetryingItOpensTheUnpaidGatewayPage() {
        var id = 0
        var delivered = 0
        openHome {
            // Both orders exist at the shop before launch, so home can show them on its first
            // load.
            id = placeOrder(3)
            delivered = placeOrder(1)
            // Set at the backend directly, which moves this order out of the Current tab.
            app.backend.shop().setOrderStatus(delivered, "delivered")
        }
        app.waitForText("ORD-$id")                       // the active-order chip
        openMenuRow("My Orders")
        app.waitForText("ORD-$delivered")
        app.tapText("Delivered")
        // The Delivered tab counts as shown only when the unpaid order is gone and the delivered
        // one is listed.
        app.waitUntil("the delivered tab") { app.texts().none { it.contains("ORD-$id") } && app.texts().any { it.contains("ORD-$delivered") } }
        app.tapText("Current")
        app.waitForText("ORD-$id")
        app.tapText("ORD-$id")
        app.waitForDestination("orderDetailFragment")
        app.waitForText("Try Again")
        app.tapText("Try Again")
        payWith("Card")
        app.waitForDestination("webViewFragment")
        // The gateway URL ends with /pay/o followed by the order id, e.g. /pay/o42 for order 42.
        app.waitUntil("the gateway page") { app.views(WebView::class.java).any { shadowOf(it).lastLoadedUrl?.endsWith("/pay/o$id") == true } }
        // Opening the gateway pays nothing, so the shop's status is unchanged.
        assertEquals("Awaiting payment", api("GET", "user/order/$id").asJsonObject.getAsJsonObject("status").get("text").asString)
    }

    @Test
    fun retryingWithCashOnDeliveryPlacesTheOrderWithoutTheGateway() {
        var id = 0
        openHome { id = placeOrder(3) }
        app.tapText("ORD-$id")                           // the active-order chip opens the order
        app.waitForDestination("orderDetailFragment")
        app.waitForText("Try Again")
        app.tapText("Try Again")
        payWith("Cash on delivery")
        // Cash on delivery skips the web page and leads straight to the success screen.
        app.waitForDestination("successFragment")
        assertEquals("Placed", api("GET", "user/order/$id").asJsonObject.getAsJsonObject("status").get("text").asString)
    }

    // ---------------------------------------------------------------- log in, register, guest, forgot password

    @Test
    fun logInFromTheSideMenuWithTheShopsAccount() {
        openLogin()
        submitLogin("sara@example.com", "secret123")
        app.waitForDestination("homeFramgent")
        // Checks that the shop's answer was stored locally and that the token works at the shop.
        assertEquals("Sara Tester", prefs.user?.name)
        assertEquals("sara@example.com", (api("GET", "user/me") as JsonObject).get("email").asString)
    }

    @Test
    fun aWrongPasswordLeavesTheUserOnTheFormLoggedOut() {
        openLogin()
        submitLogin("sara@example.com", "wrongpass1")
        // There is no destination change to wait for, so this runs 30 rounds of 100 ms app time
        // and 20 ms real sleep, which gives the network thread time to answer.
        repeat(30) { app.settle(100); Thread.sleep(20) }      // the shop refuses it; the refusal reaches the form
        assertEquals("loginRegisterFragment", app.destination())
        // An empty token and a null user show that nothing from the refused login was stored.
        assertTrue(prefs.token.isEmpty())
        assertEquals(null, prefs.user)
    }

    @Test
    fun signingUpCreatesTheAccountAtTheShop() {
        openLogin()
        // Uses an exact match because "Login/Sign up" also contains "Sign up".
        app.tapExactly("Sign up")
        typeInto("Name", "Nour Test")
        typeInto("Email", "nour@example.com")
        typeInto("Confirm Password", "longsecret1")
        // Both fields get the same text; because of containment matching, which field "Password"
        // reaches depends on the order of the fields on screen.
        typeInto("Password", "longsecret1")
        // Clicks the button's parent, as submitLogin does with the login button.
        app.views(RegisterView::class.java).first().registerButton.let { (it.parent as View).performClick() }
        app.waitForDestination("homeFramgent")
        val me = api("GET", "user/me") as JsonObject
        assertEquals("Nour Test", me.get("name").asString)
        assertEquals("nour@example.com", me.get("email").asString)
    }

    @Test
    fun aGuestAskingForGiftCardsContinuesAsGuestToTheGiftCards() {
        openHome(loggedIn = false)
        openMenuRow("Gift Cards")
        app.waitUntil("the login prompt") { app.views(LoginAlertView::class.java).isNotEmpty() }
        // Limited to the alert, because the side menu also shows "Login/Sign up".
        app.tapExactly("Login/Sign up", within = app.views(LoginAlertView::class.java).first())
        app.waitForDestination("loginRegisterFragment")
        app.tapExactly("Guest")
        typeInto("Name", "Guest Shopper")
        typeInto("Email", "guest@example.com")
        app.tapText("Continue as Guest")
        app.waitForDestination("giftCardListFragment")
        val me = api("GET", "user/me") as JsonObject
        assertEquals("guest@example.com", me.get("email").asString)
        // A guest account is created at the shop without a password.
        assertEquals(false, me.get("has_password").asBoolean)
    }

    @Test
    fun forgotPasswordSendsTheResetMail() {
        openLogin()
        app.tapText("Forgot Password?")
        app.waitForText("Send Link")
        // The last field on screen is the one in the reset form.
        app.views(EditText::class.java).last().setText("sara@example.com")
        app.tapText("Send Link")
        app.waitForText("A reset link will be sent")
        // The outbox holds exactly one mail, addressed to the user who asked.
        assertEquals(listOf("sara@example.com"), app.backend.shop().outbox)
    }

    @Test
    fun aRefusedResetLinkAfterAWrongPasswordLeavesTheLoginButtonItsWidth() {
        openLogin()
        submitLogin("sara@example.com", "wrongpass1")
        repeat(30) { app.settle(100); Thread.sleep(20) }
        val button = app.views(LoginView::class.java).first().loginButton.parent as View
        // The width is read after the refused login, which is the state the resize must return to.
        val width = button.width
        app.tapText("Forgot Password?")
        app.waitForText("Send Link")
        app.views(EditText::class.java).last().setText("nobody@example.com")
        app.tapText("Send Link")
        repeat(40) { app.settle(100); Thread.sleep(20) }    // the refusal, then the button's resize a second later
        assertEquals(width, button.width)
    }

    @Test
    fun googleSignInHandsItsTokenToTheShopsLogin() {
        openLogin()
        app.views(LoginView::class.java).first().socialLoginView.googleIconView.performClick()
        app.settle(100)
        // The Google icon starts the sign-in activity for a result; this captures that intent.
        val signIn = shadowOf(app.activity).nextStartedActivityForResult
        // The Google sign-in screen is not rebuilt: a stand-in answers it with an account and its token.
        val account = GoogleSignInAccount.zaa("g-1", "google-token-1", "g@example.com", "G User", null, null, null, 0L, "g-1", emptySet())
        // Returns RESULT_OK with the account and a success status to the same request, as the
        // sign-in screen would.
        shadowOf(app.activity).receiveResult(signIn.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        app.waitUntil("the shop's login answer stored") { prefs.user != null }
        app.waitForDestination("homeFramgent")
        assertEquals("Google user", prefs.user?.name)    // the shop's Google account is the one logged in
        assertEquals("Google user", (api("GET", "user/me") as JsonObject).get("name").asString)
    }

    // ---------------------------------------------------------------- wallet

    private fun openWallet() {
        openHome()
        openMenuRow("Wallet")
        app.waitForDestination("walletFragment")
        // The starting balance is 5 KWD.
        app.waitForText("KWD 5.000")
    }

    private fun walletBalance() = (api("GET", "wallet") as JsonObject).get("wallet").asDouble

    @Test
    fun redeemingACodeInTheWalletAddsItToTheBalanceAndTheHistory() {
        openWallet()
        app.tapText("Redeem Card")
        // The lowercase "code" label is matched by containment against the field's hint.
        typeInto("code", "GIFT5WELCOME")
        app.tapExactly("Redeem")
        // The redeemed code adds 5, so the balance goes from 5 to 10 KWD.
        app.waitForText("KWD 10.000")
        app.tapExactly("History")
        app.waitForText("Gift card")
        assertEquals(10.0, walletBalance(), 0.0)
    }

    @Test
    fun toppingUpOpensTheGatewayPageAndTheBalanceGrowsOnlyOncePaid() {
        openWallet()
        typeInto("Amount", "10")
        app.tapExactly("Charge")
        payWith("Card")
        app.waitForDestination("webViewFragment")
        app.waitUntil("the gateway page") { app.views(WebView::class.java).any { shadowOf(it).lastLoadedUrl?.contains("/pay/w") == true } }
        assertEquals(5.0, walletBalance(), 0.0)             // the gateway page answers unpaid
        // Paid by the test rather than by the app; the backend reports whether the payment was
        // found.
        assertTrue(app.backend.shop().markPaid("w1"))        // the test's own call pays
        // Going back leaves the gateway page, and the wallet then reloads its balance.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.waitForDestination("walletFragment")
        // The balance goes from 5 to 15 KWD only after the payment.
        app.waitForText("KWD 15.000")
    }

    // ---------------------------------------------------------------- gift cards

    @Test
    fun aGiftCardBoughtByCardIsPendingAtTheGatewayThenInMyCardsToShareAndRedeem() {
        openHome()
        openMenuRow("Gift Cards")
        app.waitForDestination("giftCardListFragment")
        // Three cards are on sale.
        app.waitUntil("the cards on sale") { app.views(GiftCardListItemView::class.java).size == 3 }
        app.views(GiftCardListItemView::class.java)[0].performClick()      // the 10 KWD card
        payWith("Card")
        app.waitForDestination("webViewFragment")
        // Before payment, nothing is in the user's cards at the shop.
        assertEquals(0, (api("GET", "giftcard/mine/") as JsonObject).getAsJsonArray("items").size())
        assertTrue(app.backend.shop().markPaid("g1"))
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.waitForDestination("giftCardListFragment")
        // Back from the gateway the app shows the bought card (its code in fours) and its tab of my cards.
        val code = (api("GET", "giftcard/mine/") as JsonObject).getAsJsonArray("items")[0].asJsonObject.get("code").asString
        // For example, a 12-character code is shown as three groups of four separated by spaces.
        app.waitForText(code.chunked(4).joinToString(" "))
        app.waitUntil("my card") { app.views(GiftCardListItemView::class.java).size == 1 }
        app.tapExactly("Share")
        val shared = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Sharing starts a chooser whose EXTRA_INTENT carries the text, and that text contains the
        // code.
        assertTrue(shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))
        app.tapExactly("Redeem")
        app.tapExactly("Yes")
        // Redeeming the 10 KWD card takes the wallet from 5 to 15.
        app.waitUntil("the redeemed card") { walletBalance() == 15.0 }
    }
}
