/*
 * Holds one Segment Analytics client and the application it was built with. setup creates the
 * client once, and until then every track or identify call does nothing. The three track methods
 * copy a HashMap into Properties and send it through trackWithEnvironment, which adds an
 * environment value on stage builds. All identify paths end in sendIdentify, which builds Traits
 * from the non-blank fields. trackScreen only picks a page label for a fragment and writes it to
 * the debug log.
 */
package app.analytics

import android.app.Application
import android.util.Log
import androidx.fragment.app.Fragment
import app.common.AppUtils
import com.lanrevan.dabdoob.core.event.classes.EventKeyType
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.AddAndEditAdressFragment
import com.lanrevan.dabdoob.presenter.ui.address.addresslist.AddressListFragment
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment
import com.lanrevan.dabdoob.presenter.ui.authentication.LoginRegisterFragment
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.HomeFragment
import com.lanrevan.dabdoob.presenter.ui.cart.AddToCartFragment
import com.lanrevan.dabdoob.presenter.ui.categories.CategoriesFragment
import com.lanrevan.dabdoob.presenter.ui.gift_options_list.GiftOptionListFragment
import com.lanrevan.dabdoob.presenter.ui.giftcart.GiftCardListFragment
import com.lanrevan.dabdoob.presenter.ui.myOrders.MyOrdersFragment
import com.lanrevan.dabdoob.presenter.ui.onBoarding.OnBoardingFragment
import com.lanrevan.dabdoob.presenter.ui.order.orderDetails.OrderDetailFragment
import com.lanrevan.dabdoob.presenter.ui.payment.PaymentFragment
import com.lanrevan.dabdoob.presenter.ui.productDetail.ProductDetailFragment
import com.lanrevan.dabdoob.presenter.ui.productlist.ProductListFragment
import com.lanrevan.dabdoob.presenter.ui.selectLangAndCountry.SelectLangAndCountryFragment
import com.lanrevan.dabdoob.presenter.ui.selectaria.SelectAriaFragment
import com.lanrevan.dabdoob.presenter.ui.settings.SettingFragment
import com.lanrevan.dabdoob.presenter.ui.splash.SplashFragment
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits

object AnalyticsManager {
    private var analytics: Analytics? = null
    private var application: Application? = null

    fun getAnalytics(): Analytics? {
        return analytics
    }

    fun identify(userId: String? = null, email: String? = null, name: String? = null, phone: String? = null) {
        // Without a given userId, the id already held in the client's traits is used, or "" when
        // there is no client.
        val oneSignalExternalUsrId = userId ?: (analytics?.analyticsContext?.traits()?.currentId() ?: "")
        sendIdentify(userId, email ?: "", name ?: "", oneSignalExternalUsrId, phone)
    }

    private fun sendIdentify(
        userId: String?,
        email: String,
        name: String,
        oneSignalExternalUsrId: String? = null,
        phone: String? = null
    ) {
        val traits = Traits()
        // Blank email or name and null or blank phone are left out, so those traits are never sent
        // as empty text.
        if (!email.isBlank()) traits.putEmail(email)
        if (!name.isBlank()) traits.putName(name)
        if (!phone.isNullOrBlank()) traits.putPhone(phone)
        oneSignalExternalUsrId?.let { traits.put("\$onesignal_user_id", it) }
        // A null userId leaves the user id choice to the client; no options are passed.
        analytics?.identify(userId, traits, null)
    }

    private fun trackWithEnvironment(analytics: Analytics, event: String, properties: Properties) {
        // The environment key is added only on stage builds and only when Preferences has an
        // environment name.
        if (AppUtils.isStageBuild()) {
            Preferences.getInstance()?.environmentName?.let {
                properties.putValue("environment", it)
            }
        }
        // Always track the event, no filtering
        analytics.track(event, properties)
    }
    fun setup(context: android.app.Application, writeKey: String, userId: String?, email: String, name: String) {
        application=context
        // Only the first call builds the client; later calls replace the stored application but
        // keep the first write key. userId, email and name are not used here.
        if (analytics == null) {
            val builder = Analytics.Builder(context, writeKey)
            analytics = builder.trackApplicationLifecycleEvents().build()
            // Registering the client as the Segment singleton lets code that reaches Analytics
            // through the library share this same client.
            analytics?.let { Analytics.setSingletonInstance(it) }
        }
    }

    fun trackEvent(eventKey: String, map: HashMap<String, Any>?) {
        val properties = Properties()
        map?.forEach { (key, value) ->
            val forcedValue = if (key == EventKeyType.USER_ID.value) -1 else value
            properties.putValue(key, forcedValue)

        }
        analytics?.let {  trackWithEnvironment(it, eventKey, properties) }
        // After each trackEvent call, the user is re-identified with only the current traits id.
        // Email and name are blank, so they are skipped.
        val oneSignalExternalUsrId = analytics?.analyticsContext?.traits()?.currentId()
        sendIdentify(null, "", "", oneSignalExternalUsrId ?: "", null)
    }

    fun reset() {
        // Queued events are flushed before reset clears the client's stored user identity and
        // traits.
        analytics?.flush()
        analytics?.reset()
    }

    fun trackScreen(fragment: Fragment) {
        var previousActivityName = ""
        // Each fragment type maps to one page label. A fragment of no listed type keeps an empty
        // label.
        when (fragment) {
            is PaymentFragment -> previousActivityName = "Checkout Page"
            is GiftOptionListFragment -> previousActivityName = "Gift Options Page"
            is ProductListFragment -> previousActivityName = "Product List Page"
            is ProductDetailFragment -> previousActivityName = "Product Details Page"
            is SplashFragment -> previousActivityName = "Splash Page"
            is SelectLangAndCountryFragment -> previousActivityName = "Intro Page"
            is OnBoardingFragment -> previousActivityName = "Onboarding Page"
            is SelectAriaFragment -> previousActivityName = "Area List Page"
            is HomeFragment -> previousActivityName = "Home Page"
            is CategoriesFragment -> previousActivityName =
                "Category List Page"

            is ChooseLocationFragment -> previousActivityName = "Map Page"
            is AddressListFragment -> previousActivityName =
                "Address List Page"

            is AddAndEditAdressFragment -> previousActivityName = "Add Edit Address Page"
            is GiftCardListFragment -> previousActivityName =
                "Gift Card List Page"

            is AddToCartFragment -> previousActivityName = "Cart Page"
            is MyOrdersFragment -> previousActivityName = "Order List Page"
            is OrderDetailFragment -> previousActivityName = "Order Derails Page"
            is SettingFragment -> previousActivityName = "Settings Page"
            is LoginRegisterFragment -> previousActivityName = "Login Register Page"

            else -> {

            }
        }
        // The label is only logged; nothing is sent to Segment.
        Log.d("--<><><>",previousActivityName)
    }
    fun screen(name: String) {
        // Screen calls are not reported.
    }
    /**
     * Unlike trackEvent, values pass through unchanged and no identify call follows.
     */
    fun track(eventKey: String, map: HashMap<String, Any>?) {
        val properties = Properties()
        map?.forEach { (key, value) ->
            properties.putValue(key, value)

        }
        analytics?.let {  trackWithEnvironment(it, eventKey, properties) }
    }


    fun trackWithIdentify(eventKey: String, map: HashMap<String, Any>,
                          userId: String,
                          email: String,
                          name: String,
                          isIdentify:Boolean = true
    ) {
        val properties = Properties()
        map.forEach { (key, value) -> properties.putValue(key, value) }
        analytics?.let {  trackWithEnvironment(it, eventKey, properties) }
        // The given userId serves as both the identified user id and the push user id trait.
        // Setting isIdentify to false sends the event alone.
        if (isIdentify) sendIdentify(userId, email, name, userId, null)

    }

    /**
     * Nothing is sent when Preferences holds no user. Otherwise the stored id, email and name go
     * with the given phone.
     */
    fun identifyCurrentUser(phone: String) {
        val user = Preferences.getInstance()?.user
        if (user != null) {
            sendIdentify(user.id, user.email, user.name, user.id, phone)
        }
    }
}
