/*
 * Turns an incoming web or share link into in-app navigation. handleLink strips the scheme and
 * then takes one of two paths: it reads a share/<type>/<value> path whose type matches a
 * UniversalLinkType value, or it parses plain site paths that contain /product/ or /order/ or end
 * in "categories". Most targets first log a catalog selection through EventTracker and then
 * navigate the fragment's NavController with a generated Args bundle and slide animations, and
 * anything not recognized goes to navigateHome. splitPath, findParam and decodeBase64 are small
 * parsers used for path segments, query parameters and base64-encoded URLs. The order path also
 * writes the link's area id and country into Preferences before it opens the order.
 */
package com.lanrevan.dabdoob.core.util.actionhandler

import android.net.UrlQuerySanitizer
import android.util.Base64
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import categories.CategoriesFragmentArgs
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.ui.productlist.ProductListFragment
import app.common.AppUtils
import app.home.HomeFragmentArgs
import java.nio.charset.StandardCharsets
import app.media.slideNavOptions
import app.orderdetail.view.OrderDetailFragmentArgs
import app.paybutton.ui.ProductDetailFragmentArgs
import product.list.ProductListFragmentArgs
import app.tracking.EventTracker
import webview.WebViewArgs

/**
 * Holds no fields, so each call works only from its arguments plus the shared EventTracker,
 * AppUtils.countries and Preferences.
 */
object UniversalLinkHandler {

    /**
     * Each value is the exact, case-sensitive path segment that follows "share/". handleLink
     * compares action[0] with these strings, so "URL" and "URLinApp" are distinct types, and a
     * segment with no matching branch falls through to the home screen.
     */
    enum class UniversalLinkType(val value: String) {
        OPEN_CATEGORIES("categories"),
        OPEN_SUB_CATEGORY("openSubCategory"),
        OPEN_COLLECTION("collection"),
        OPEN_CATEGORY("category"),
        OPEN_PRODUCT("product"),
        OPEN_BRAND("brand"),
        OPEN_ATTRIBUTE("attributevalue"),
        OPEN_URL("URL"),
        OPEN_URL_IN_APP("URLinApp")
    }

    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8. Malformed base64 makes
     * Base64.decode throw IllegalArgumentException, and nothing here catches it.
     */
    private fun decodeBase64(input: String): String {
        val decodedBytes = Base64.decode(input, Base64.DEFAULT)
        val decodedString = String(decodedBytes, StandardCharsets.UTF_8)
        Log.d("url-decoded", decodedString)
        return decodedString
    }

    /**
     * Returns the value of the first pair whose name equals key exactly, with "orderId" as the
     * default key. It returns null when the list is null or when no pair matches.
     */
    private fun findParam(
        params: List<UrlQuerySanitizer.ParameterValuePair>?,
        key: String = "orderId"
    ): String? {
        params?.forEach { param ->
            if (param.mParameter == key) return param.mValue
        }
        return null
    }

    /**
     * The second argument is a regex pattern, not a literal. Example: "host/en/product/42?x=1"
     * with "/product/" gives true and ["host/en", "42?x=1"]. Without a match the array holds only
     * the whole string and the flag is false, so second[1] exists only when first is true.
     */
    fun splitPath(pathString: String, regex: String): Pair<Boolean, Array<String>> {
        val components = pathString.split(Regex(regex)).toTypedArray()
        val hasInsight = (components.size > 1)
        return Pair(hasInsight, components)
    }

    /**
     * Fallback for every link that isn't recognized. Unlike the other navigations here, it passes
     * true and R.id.navigation to slideNavOptions instead of false and R.id.homeFramgent.
     */
    fun navigateHome(view: Fragment) {
        //Destination home
        val homeArgs = HomeFragmentArgs(false)
        view.findNavController().navigate(
            R.id.homeFramgent,
            homeArgs.toBundle(),
            view.context?.slideNavOptions(true, R.id.navigation)?.build()
        )
    }

    fun handleLink(view: Fragment, fullAct: String, title: String?) {
        var fullAction = fullAct.replace("https://", "")
        // Example: "host/share/product/42" splits into ["host/", "product/42"]. A link without
        // "share/" yields a single element and takes the plain-path branch.
        val actions = fullAction.split(Regex("share/")).toTypedArray()
        when {
            //Universal linking structure
            actions.size > 1 -> {
                // action[0] picks the link type and action[1] carries the id. The branches that
                // read action[1] need at least one segment after the type.
                val action = actions[1].split(Regex("/")).toTypedArray()
                when (action[0]) {
                    //Navigate to product list based on attribute value
                    UniversalLinkType.OPEN_ATTRIBUTE.value -> {
                        EventTracker.trackCatalogSelection(
                            action = ActionType.PRODUCT_LIST,
                            attributeId = action[1]
                        )
                        // The id segment is passed as an attribute value with the ATTR_IS list
                        // type.
                        view.findNavController().navigate(
                            R.id.productListFragment,
                            ProductListFragmentArgs(
                                action[1],
                                type = ProductListFragment.Type.ATTR_IS.code
                            ).toBundle(),
                            view.context?.slideNavOptions(false, R.id.homeFramgent)?.build()
                        )
                    }
                    UniversalLinkType.OPEN_CATEGORIES.value -> {
                        EventTracker.trackCatalogSelection(
                            categoryId = null,
                            action = ActionType.CATEGORIES
                        )
                        view.findNavController().navigate(
                            R.id.categoriesFragment,
                            CategoriesFragmentArgs(null, null, null).toBundle(),
                            view.context?.slideNavOptions(false, R.id.homeFramgent)?.build()
                        )
                    }
                    //Open the decoded URL outside the app
                    UniversalLinkType.OPEN_URL.value -> {
                        // The encoded URL is taken as everything after the first '/' rather than
                        // action[1], because the base64 alphabet itself contains '/', which the
                        // split above would cut apart.
                        EventTracker.trackCatalogSelection(
                            action = ActionType.URL,
                            url = decodeBase64(actions[1].substringAfter("/"))
                        )
                        // requireContext throws if the fragment is not attached at this point.
                        AppUtils.openUrl(view.requireContext(), decodeBase64(actions[1].substringAfter("/")))
                    }
                    //Open the decoded URL in the in-app web view
                    UniversalLinkType.OPEN_URL_IN_APP.value -> {
                        EventTracker.trackCatalogSelection(
                            action = ActionType.URL_IN_APP,
                            url = decodeBase64(actions[1].substringAfter("/"))
                        )
                        // Same decoding as the external case. The caller's title goes to the web
                        // view, with null as the third argument.
                        val webViewArgs = WebViewArgs(decodeBase64(actions[1].substringAfter("/")), title, null)
                        view.findNavController().navigate(
                            R.id.webViewFragment,
                            webViewArgs.toBundle(),
                            view.context?.slideNavOptions(false, R.id.homeFramgent)?.build()
                        )
                    }
                    //Navigate to product detail based on product id
                    UniversalLinkType.OPEN_PRODUCT.value -> {
                        EventTracker.trackCatalogSelection(
                            action = ActionType.PRODUCT,
                            productId = action[1]
                        )
                        // action[1] becomes the product id. The other ProductDetailFragmentArgs
                        // fields are left at their defaults, unlike the plain /product/ path
                        // below.
                        val productArgs = ProductDetailFragmentArgs(action[1])
                        view.findNavController().navigate(
                            R.id.productDetailFragment,
                            productArgs.toBundle(),
                            view.context?.slideNavOptions(false, R.id.homeFramgent)?.build()
                        )
                    }
                    // Navigate to product list
                    UniversalLinkType.OPEN_CATEGORY.value -> {
                        EventTracker.trackCatalogSelection(
                            action = ActionType.CATEGORY,
                            categoryId = action[1]
                        )
                        // The caller's title is forwarded so the list can show it. The id goes in
                        // with the CATEGORY type.
                        val listArgs =
                            ProductListFragmentArgs(
                                action[1],
                                type = ProductListFragment.Type.CATEGORY.code,
                                title = title
                            )
                        view.findNavController().navigate(
                            R.id.productListFragment,
                            listArgs.toBundle(),
                            view.context?.slideNavOptions(false, R.id.homeFramgent)?.build()
                        )
                    }
                    // Navigate to product list
                    UniversalLinkType.OPEN_BRAND.value -> {
                        // Same list screen with the BRAND_ID type. No catalog selection is logged
                        // for brands.
                        val listArgs =
                            ProductListFragmentArgs(
                                action[1],
                                type = ProductListFragment.Type.BRAND_ID.code,
                                title = title
                            )
                        view.findNavController().navigate(
                            R.id.productListFragment,
                            listArgs.toBundle(),
                            view.context?.slideNavOptions(false, R.id.homeFramgent)?.build()
                        )
                    }
                    // Navigate to product list
                    UniversalLinkType.OPEN_COLLECTION.value -> {
                        EventTracker.trackCatalogSelection(
                            action = ActionType.COLLECTION,
                            collectionId = action[1]
                        )
                        // Collections reuse the product list with the COLLECTION type.
                        val listArgs =
                            ProductListFragmentArgs(
                                action[1],
                                type = ProductListFragment.Type.COLLECTION.code,
                                title = title
                            )
                        view.findNavController().navigate(
                            R.id.productListFragment,
                            listArgs.toBundle(),
                            view.context?.slideNavOptions(false, R.id.homeFramgent)?.build()
                        )
                    }
                    "payment" -> {
                        Log.d("--->", "handleAction: pay")
                        // Parses the query of the original, unstripped link, so the order id comes
                        // from the orderId parameter, not from a path segment. If the parameter is
                        // missing, OrderDetailFragmentArgs receives null.
                        val orderId = findParam(UrlQuerySanitizer(fullAct).parameterList)
                        val orderArgs = OrderDetailFragmentArgs(orderId)
                        view.findNavController().navigate(
                            R.id.orderDetailFragment,
                            orderArgs.toBundle(),
                            view.context?.slideNavOptions(false, R.id.homeFramgent)?.build()
                        )
                    }
                    else -> {
                        //Destination home
                        navigateHome(view)
                    }
                }
            }
            else -> {
                //Plain website links: product, order or categories pages
                val product = UniversalLinkHandler.splitPath(fullAction, "/product/")
                // Both splits are computed, but product is checked first, so a link containing
                // both segments opens the product.
                val order = UniversalLinkHandler.splitPath(fullAction, "/order/")
                if (product.first) {
                    val productName = product.second[0].split("/").lastOrNull()?.split("-")
                    val productNameSlice = if(productName != null && productName.size > 1) productName.lastOrNull() else null
                    // pp[0] is the segment right after "/product/". If it is empty or starts with
                    // '?', there is no product id, and the link goes home.
                    val pp = product.second[1].split("/")
                    if (pp[0].isNotEmpty() && pp[0][0] != '?') {
                        EventTracker.trackCatalogSelection(
                            action = ActionType.PRODUCT,
                            productId = pp[0].substringBefore("?")
                        )
                        // Example: "42?sku_id=5&area_id=7" gives c = ["42", "sku_id=5&area_id=7"],
                        // which yields product id "42", variantId "5" and areaId "7".
                        val c = pp[0].split("?")
                        var areaId: String? = null
                        var variantId: String? = null
                        if(c.size > 1) {
                            val query = c[1].split("&")
                            // A pair without '=' makes param[1] throw. The catch ends the loop
                            // there, so pairs after it are ignored and values already read are
                            // kept.
                            try {
                                query.forEach {
                                    val param = it.split("=")
                                    when (param[0]) {
                                        "area_id" -> areaId = param[1]
                                        "sku_id" -> variantId = param[1]
                                        else -> {}
                                    }
                                }
                            }catch (ignore: Exception) {}
                        }
                        // variantId falls back to "0" when sku_id is absent. The scheme-stripped
                        // link is passed on as fullAction.
                        val productArgs = ProductDetailFragmentArgs(
                            c[0],
                            variantId ?: "0",
                            areaId = areaId,
                            fullAction = fullAction
                        )

                        view.findNavController().navigate(
                            R.id.productDetailFragment,
                            productArgs.toBundle(),
                            view.context?.slideNavOptions(false, R.id.homeFramgent)?.build()
                        )
                    } else {
                        navigateHome(view)
                    }
                } else if (order.first) {
                    // The segment after "/order/" is parsed the same way as a product segment.
                    // Here getOrNull gives a null areaId for a key without '=' instead of
                    // throwing.
                    val op = order.second[1].split("/")
                    if (op[0].isNotEmpty() && op[0][0] != '?') {
                        val c = op[0].split("?")
                        var areaId: String? = null
                        if(c.size > 1) {
                            val query = c[1].split("&")
                            query.forEach {
                                val param = it.split("=")
                                when (param[0]) {
                                    "area_id" -> areaId = param.getOrNull(1)
                                    else -> {}
                                }
                            }
                        }
                        // The country code is the last dash-separated part of the segment before
                        // "/order/". For example, "host/en-ae/order/9?area_id=3" yields "ae",
                        // which is matched against Country.code2. A segment without a dash gives
                        // "" and so no match.
                        val areaName = order.second[0].split("/").lastOrNull()?.split("-")
                        val areaNameSlice = if(areaName != null && areaName.size > 1) areaName.lastOrNull() ?: "" else ""
                        val countries = AppUtils.countries
                        val areaCountry: Country? =
                            countries?.firstOrNull { country -> country.code2 == areaNameSlice }
                        // Both the area id and a matching country are required. They are stored in
                        // Preferences before the order screen opens. Otherwise the user goes home,
                        // and the return stops the order navigation below.
                        if(areaId != null && areaCountry != null) {
                            Preferences.instance?.setPrefsString(Preferences.AREA_ID, areaId)
                            Preferences.instance?.country = areaCountry
                        }else {
                            navigateHome(view)
                            return
                        }
                        view.findNavController().navigate(
                            R.id.orderDetailFragment,
                            OrderDetailFragmentArgs(c[0], areaId = areaId).toBundle(),
                            view.context?.slideNavOptions(false, R.id.homeFramgent)?.build()
                        )
                    }
                } else {
                    // Trims one trailing slash so the last segment is not empty:
                    // "host/categories/" then ends in "categories". The trimmed value is built
                    // from fullAct, so the scheme comes back, but the last segment is unaffected.
                    if(fullAction.last() == '/') {
                        fullAction = fullAct.substring(0, fullAct.length - 1)
                    }

                    // Only the final path segment is compared. "categories" opens the categories
                    // screen, and any other value goes home.
                    val lsat = fullAction.split(Regex("/")).toTypedArray().last()
                    when (lsat) {

                        UniversalLinkType.OPEN_CATEGORIES.value -> {
                            EventTracker.trackCatalogSelection(
                                categoryId = null,
                                action = ActionType.CATEGORIES
                            )
                            view.findNavController().navigate(
                                R.id.categoriesFragment,
                                CategoriesFragmentArgs(null, null, null).toBundle(),
                                view.context?.slideNavOptions(false, R.id.homeFramgent)?.build()
                            )
                        }
                        else -> {
                            //Destination home
                            navigateHome(view)
                        }

                    }
                }
            }
        }
    }
}
