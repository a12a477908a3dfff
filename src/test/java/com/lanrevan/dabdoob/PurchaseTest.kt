package com.lanrevan.dabdoob

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.cart.ui.CartSheet
import app.cart.ui.QuantityStepper
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.entity.BasketCart
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.network.model.response.CartResponse
import com.lanrevan.dabdoob.network.model.response.LocationDetectionResponse
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.toolbarview.DetailToolbar
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.toolbarview.HomeToolbar
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Purchase jobs: product detail, notify me, cart, gift options, each from home through the app's own route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PurchaseTest {
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    /** A returning user: intro seen, country and area stored as the app's location detection stores them. */
    private fun openHome(lat: Double = SALMIYA_KW.first, lng: Double = SALMIYA_KW.second, beforeLaunch: () -> Unit = {}) {
        app.start {
            val prefs = Preferences.getInstance(RuntimeEnvironment.getApplication())
            prefs.setPrefsBoolean(Preferences.INTRO, true)
            app.locate(lat, lng)
            beforeLaunch()
        }
        app.waitForDestination("homeFramgent", 30000)
    }

    private fun openProductFromHome(name: String) {
        app.waitForText(name)
        app.tapText(name)
        app.waitForDestination("productDetailFragment")
    }

    /** Home -> product -> Add to Cart -> Go to Cart. */
    private fun putPuzzleInCartAndOpenIt() {
        openProductFromHome("Wooden Farm Puzzle")
        app.waitForText("Add to Cart")
        app.tapText("Add to Cart")
        app.tapText("Go to Cart")
        app.waitForDestination("addToCartFragment")
        app.waitForText("KWD 4.500")
    }

    /** Cart -> Continue -> "Want anything else?" sheet -> its own Continue (the cart's stays under the sheet). */
    private fun checkOutFromCart() {
        app.tapText("Continue")
        app.waitUntil("the related-items sheet") { app.views(CartSheet::class.java).isNotEmpty() }
        var view: View? = app.views(TextView::class.java)
            .last { it.text.toString() == "Continue" && generateSequence(it.parent) { p -> p.parent }.any { p -> p is CartSheet } }
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        app.settle(100)
    }

    @Test
    fun aProductFromHomeShowsItsVariantsSharesAndGoesIntoTheCart() {
        openHome()
        openProductFromHome("Wooden Farm Puzzle")
        app.waitForText("4.500")
        assertTrue(app.texts().contains("24 pieces"))
        app.tapText("24 pieces")
        app.waitForText("6.000")

        app.views(DetailToolbar::class.java).single().shareIcon.performClick()
        val shared = shadowOf(app.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/product/wooden-farm-puzzle"))

        app.tapText("Add to Cart")
        app.waitForText("Successfully added to cart!")
        app.tapText("Go to Cart")
        app.waitForDestination("addToCartFragment")
        app.waitForText("KWD 6.000")
        assertTrue(app.texts().contains("24 pieces"))
        app.waitForText("Only KWD 14.000 left to unlock FREE delivery")    // Kuwait's free delivery starts at 20
    }

    @Test
    fun notifyMeOnAnOutOfStockVariantSubscribesAtTheShop() {
        // The 12-piece puzzle has no stock in Bahrain.
        openHome(MANAMA_BH.first, MANAMA_BH.second) { app.logIn() }
        openProductFromHome("Wooden Farm Puzzle")
        app.waitForText("Notify Me Once Available")
        app.tapText("Notify Me Once Available")
        // The informed state comes from the shop's notify status after the subscription.
        app.waitForText("You’ll be informed once available in your area.")
        assertTrue(app.texts().contains("Cancel"))
    }

    @Test
    fun theCartChangesQuantitiesAndGoesOnToTheAddresses() {
        openHome { app.logIn() }
        putPuzzleInCartAndOpenIt()
        val stepper = app.views(QuantityStepper::class.java).single()
        stepper.getChildAt(2).performClick() // plus
        app.settle(100)
        assertTrue("2" in app.texts())
        checkOutFromCart() // the shop prices the cart, then the user's addresses open
        app.waitForDestination("addressListFragment")
        app.waitForText("Salmiya")
    }

    @Test
    fun aGiftWrappingChosenAtCheckoutIsPricedIntoTheOrder() {
        openHome { app.logIn() }
        putPuzzleInCartAndOpenIt()
        checkOutFromCart()
        app.waitForDestination("addressListFragment")
        app.waitForText("Salmiya")
        app.tapText("Salmiya")
        app.tapText("Next")
        app.waitForDestination("giftOptionListFragment")
        app.waitForText("Wrapping")
        app.tapText("Wrapping")
        app.waitForDestination("giftOptionFragment")
        app.waitForText("KWD 0.500") // the shop's wrappings for this item
        app.tapText("KWD 0.500")
        app.tapText("Save")
        app.waitForDestination("giftOptionListFragment")
        app.waitUntil("the wrapping on the item") { app.texts().let { "Next" in it && "Wrapping" !in it } }
        app.tapText("Next")
        app.waitForDestination("paymentFragment")
        app.waitForText("Gift wrapping")
        // The shop's pricing: 4.500 goods + 0.500 wrapping + 1.000 delivery.
        assertTrue(app.texts().containsAll(listOf("0.500 KWD", "6.000 KWD")))
    }

    /** Stores a cart as the app stores the shop's answer to it, as if filled in Kuwait, with the given (sku, count) lines. */
    private fun storeCart(vararg lines: Pair<Int, Int>) {
        val items = lines.joinToString(",") { """{"sku":${it.first},"count":1,"gift":[{}]}""" }
        val data = app.shop("order/cart", """{"items":[$items]}""", token = "", country = "KW").get("data")
        val cart = Gson().fromJson(data, CartResponse::class.java).map().cart
        cart.forEach { line -> line.count = lines.first { it.first.toString() == line.sku.id }.second }
        CartManager(RuntimeEnvironment.getApplication()).updateCart(BasketCart(ArrayList(cart)))
    }

    private fun openCartFromHome() {
        app.waitForText("Wooden Farm Puzzle")
        app.views(HomeToolbar::class.java).single().cartIcon.performClick()
        app.waitForDestination("addToCartFragment")
        app.waitForText("Continue")
    }

    // ---- rules the cart rests on

    @Test
    fun aCartFromKuwaitIsCheckedAgainstBahrainsStock() {
        // Bahrain has none of the 12-piece puzzle and 3 of the 24-piece one.
        openHome(MANAMA_BH.first, MANAMA_BH.second) { storeCart(1011 to 1, 1012 to 5) }
        openCartFromHome()
        app.waitForText("Only 3 remaining")
        val texts = app.texts()
        assertTrue(texts.any { it.startsWith("Some items were removed from your cart") })
        assertTrue("24 pieces" in texts && "12 pieces" !in texts && "3" in texts)
    }

    companion object {
        val SALMIYA_KW = 29.335 to 48.075
        val MANAMA_BH = 26.2235 to 50.5876
    }
}
