package com.lanrevan.dabdoob

import android.Manifest
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.address2.AddressCellView
import app.checkout.items.OrderItemView
import app.order.success.SuccessView
import app.toolbar.DownloadToolbar
import app.widget.InputField
import app.widget.PhoneInputView
import com.lanrevan.dabdoob.presenter.ui.address.addresslist.view.SendWithOutAddressSheetView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.lanrevan.dabdoob.core.entity.BasketCart
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.network.model.response.CartResponse
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.toolbarview.HomeToolbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Addresses, checkout and pay, order confirmation, in-app web page: sara buys what is in her cart. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CheckoutTest {
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    private fun shop(path: String, body: String? = null): JsonElement = app.shop(path, body, country = "KW").get("data")

    /** Sara, logged in, in Kuwait (what the first run's location detection stores), with [sku] in her cart, on home. */
    private fun openHome(sku: Int) {
        app.start {
            val prefs = Preferences.getInstance(RuntimeEnvironment.getApplication())
            prefs.setPrefsBoolean(Preferences.INTRO, true)
            app.locate()
            app.logIn()
            // The cart as the cart screen stores it: the shop's checked lines.
            val cart = Gson().fromJson(shop("order/cart", "{\"items\":[{\"sku\":$sku,\"count\":1,\"gift\":[]}]}"), CartResponse::class.java).map()
            CartManager(RuntimeEnvironment.getApplication()).updateCart(BasketCart(ArrayList(cart.cart)))
        }
        app.waitForDestination("homeFramgent", 30000)
    }

    /** Home -> cart -> Continue (and past the "anything else?" sheet) -> the address list in choose mode. */
    private fun checkout(sku: Int = 1011) {
        openHome(sku)
        app.views(HomeToolbar::class.java).first().cartIcon.performClick()
        app.waitForText("Continue")
        app.tapText("Continue")
        app.waitForText("Want anything else?")
        tapLast("Continue")
        app.waitForDestination("addressListFragment")
        app.waitForText("Block 3")
    }

    /** Checkout to the payment screen with sara's saved address. */
    private fun toPayment(sku: Int = 1011) {
        checkout(sku)
        app.tapText("Block 3")
        app.tapText("Next")
        pastGiftOptions()
        app.waitForDestination("paymentFragment")
        app.waitForText("Pay Now")
    }

    /** The gift options between the address and the payment: none chosen. */
    private fun pastGiftOptions() {
        app.waitForDestination("giftOptionListFragment")
        app.waitForText("Wrapping")
        app.tapText("Next")
    }

    /** Pays with [method] and waits for the app to leave the payment screen. */
    private fun payWith(method: String) {
        app.waitUntil("the payment method $method") { app.texts().contains(method) }
        app.tapExactly(method)
        app.tapText("Pay Now")
        app.waitUntil("the order submitted", 15000) { app.destination() != "paymentFragment" }
    }

    /** An order paid cash on delivery, on its confirmation. */
    private fun toConfirmation() {
        toPayment()
        payWith("Cash on delivery")
        app.waitForDestination("successFragment")
        app.waitUntil("the confirmation") { app.views(SuccessView::class.java).isNotEmpty() }
        // A device's media store keeps a .jpg sent as "image/jpg"; Robolectric's stricter stand-in for it needs the pair named.
        shadowOf(MimeTypeMap.getSingleton()).apply { clearMappings(); addExtensionMimeTypeMapping("jpg", "image/jpg") }
    }

    /** Home -> side menu -> My Addresses. */
    private fun myAddresses() {
        openHome(1011)
        app.openMenu("My Addresses")
        app.tapText("My Addresses")
        app.waitForDestination("addressListFragment")
        app.waitForText("Block 3")
    }

    /** Taps the last view on screen that shows [text] (a sheet's button over the screen's own). */
    private fun tapLast(text: String) {
        var view: View? = app.views(TextView::class.java).last { it.text.toString().contains(text) }
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        app.settle(100)
    }

    /** The address form's field labelled [title], once the form shows it. */
    private fun field(title: String): InputField {
        app.waitUntil("the field $title") { app.views(InputField::class.java).any { it.textInputLayout.hint.toString().startsWith(title) } }
        return app.views(InputField::class.java).first { it.textInputLayout.hint.toString().startsWith(title) }
    }

    /** Types [value] into the address form's field labelled [title]. */
    private fun type(title: String, value: String) = field(title).textInputEditText.setText(value)

    private fun addresses() = shop("user/dynamicaddress").asJsonObject.getAsJsonArray("items").map { it.asJsonObject.get("text").asString }

    private fun galleryImages() = app.activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.count }

    private fun lastOrder() = shop("user/order/list/active/0").asJsonObject.getAsJsonArray("items").first().asJsonObject

    @Test
    fun anAddressAddedFromMyAddressesIsSavedAtTheShopAndListed() {
        myAddresses()
        app.tapText("Add Address")
        app.waitForDestination("addAndEditAddressFragment")
        field("Building")
        // The map opens (Robolectric has no Play services: the maps library says so) and back leads to the form.
        app.tapText("Location on map")
        app.waitForText("Google Play services")
        app.activity.onBackPressed()
        app.waitForDestination("addAndEditAddressFragment")
        type("Block", "5")
        type("Street", "20")
        type("Building", "9")
        app.views(PhoneInputView::class.java).first().editPhone.setText("50000002")
        app.tapText("Save")
        app.waitForDestination("addressListFragment")
        app.waitForText("Block 5")
        assertEquals(listOf("Salmiya, Block 3, Street 12, Building 7", "Salmiya, Block 5, Street 20, Building 9"), addresses())
    }

    @Test
    fun cashOnDeliveryPlacesTheOrderAndConfirmsIt() {
        toPayment()
        app.waitForText("5.500 KWD")
        // The order summary's row shows the product's name beside its picture, not over it.
        val row = app.views(OrderItemView::class.java).first()
        assertTrue("the name starts right of the picture", row.title.left >= row.imageView.right)
        payWith("Cash on delivery")
        app.waitForDestination("successFragment")
        app.waitForText("Your order has been successfully submitted!")
        val order = lastOrder()
        assertEquals("Placed", order.getAsJsonObject("status").get("text").asString)
        assertEquals("5.500 KWD", order.get("pay").asString)
        assertTrue("the cart is emptied", CartManager(RuntimeEnvironment.getApplication()).getCart()!!.cart!!.isEmpty())
    }

    @Test
    fun theConfirmationSavesItsReceiptToTheGalleryOnceStorageIsAllowed() {
        toConfirmation()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        app.views(DownloadToolbar::class.java).first().downloadIcon.performClick()
        app.waitForText("saved to Gallery")
        assertEquals(1, galleryImages())
    }

    @Test
    fun aCardPaymentOpensTheGatewaysPageInTheWebViewAndTheUnpaidOrderShowsPaymentFailed() {
        toPayment()
        payWith("Card")
        app.waitForDestination("webViewFragment")
        val order = lastOrder()
        val page = shadowOf(app.views(WebView::class.java).single()).lastLoadedUrl
        assertEquals(app.backend.baseUrl().replace("api/", "pay/o") + order.get("id").asString, page)
        assertEquals("Awaiting payment", order.getAsJsonObject("status").get("text").asString)
        app.activity.onBackPressed()
        app.waitForDestination("orderDetailFragment")
        app.waitForText("Payment Failed")
    }

    // ---- the other address actions

    @Test
    fun editingAnAddressSendsTheChangedFormForThatAddress() {
        myAddresses()
        app.views(AddressCellView::class.java).first().iconEdit.performClick()
        app.waitForDestination("addAndEditAddressFragment")
        app.waitUntil("the form filled") { app.views(InputField::class.java).any { it.getText() == "7" } }
        type("Building", "11")
        app.tapText("Save")
        app.waitForDestination("addressListFragment")
        app.waitForText("Building 11")
        assertEquals(listOf("Salmiya, Block 3, Street 12, Building 11"), addresses())
    }

    @Test
    fun deletingAnAddressRemovesItAtTheShopAndShowsTheEmptyList() {
        myAddresses()
        app.views(AddressCellView::class.java).first().iconDelete.performClick()
        tapLast("Yes")
        app.waitForText("You haven’t added any address yet!")
        assertEquals(emptyList<String>(), addresses())
    }

    @Test
    fun sendingWithoutAnAddressSavesTheRecipientsPhoneAndGoesOnToPayment() {
        checkout()
        app.tapText("Send without Address")
        app.tapText("Next")
        app.waitUntil("the phone sheet") { app.views(SendWithOutAddressSheetView::class.java).isNotEmpty() }
        val sheet = app.views(SendWithOutAddressSheetView::class.java).single()
        sheet.nameEditText.textInputEditText.setText("Omar Ali")
        sheet.editPhone.editPhone.setText("50000003")
        sheet.buttonShadowView.performClick()
        pastGiftOptions()
        app.waitForDestination("paymentFragment")
        assertTrue(addresses().any { it.contains("the recipient will be called") })
    }

    // ---- the other payment and the refused permission

    @Test
    fun theWalletPaysAnOrderItCoversAndIsCharged() {
        toPayment(sku = 1021)
        app.waitForText("4.250 KWD")
        payWith("Wallet")
        app.waitForDestination("successFragment")
        assertEquals("Placed", lastOrder().getAsJsonObject("status").get("text").asString)
        assertEquals(0.75, shop("wallet").asJsonObject.get("wallet").asDouble, 0.0001)
    }

    @Test
    fun refusingStorageSavesNoReceipt() {
        toConfirmation()
        app.views(DownloadToolbar::class.java).first().downloadIcon.performClick()
        app.settle(100)
        val request = shadowOf(app.activity).lastRequestedPermission
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        app.settle(500)
        assertEquals(0, galleryImages())
    }

    @Test
    fun aCouponLowersWhatIsLeftToPayAndAnUnknownOneIsRefused() {
        toPayment(sku = 1061)
        val coupon = app.views(EditText::class.java).single()
        coupon.setText("WELCOME10")
        app.tapText("Submit")
        app.waitForText("9.010 KWD")
        coupon.setText("NOPE")
        app.tapText("Submit")
        app.waitForText("9.900 KWD") // the shop's messages show in a passing snackbar: the totals tell
    }
}
