/*
 * Turns a custom-scheme link string into in-app navigation. The scheme prefix is stripped, and the
 * first slash-separated segment is matched against DeepLinkType values, or the literal "payment",
 * to pick a branch. The rest of the link supplies an id, search text, Base64 URL or query
 * parameter. Each branch builds an argument bundle from the caller's page, slug and entity context
 * and navigates through NavigationHelper. Most branches then report through getUrlAct. Unmatched
 * types, including GIFTCARD, and invalid sub-category ids go to elseAct instead.
 */
package com.lanrevan.dabdoob.core.util.actionhandler

import android.net.UrlQuerySanitizer
import android.util.Base64
import android.util.Log
import android.view.View

import app.home.HomeFragmentArgs
import app.home.HomeFragmentDirections

import webview.WebViewArgs

import app.common.AppUtils

import app.navigation.NavigationHelper

import app.media.slideNavOptions

import app.tracking.EventTracker

import app.orderdetail.view.OrderDetailFragmentArgs

import app.paybutton.ui.ProductDetailFragmentArgs

import categories.CategoriesFragmentArgs

import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.FeedListFragmentArguments
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.productlist.ProductListFragment

import product.list.ProductListFragmentArgs

import java.nio.charset.StandardCharsets

/**
 * Stateless singleton, so handleDeepLink can be called from any view without setup; all context
 * arrives through its parameters.
 */
object DeepLnkHandler {

    /**
     * fullAct is the raw link; title, page, slug and entity only shape the navigation arguments.
     * getUrlAct receives the decoded URL for the two URL branches and null otherwise, together
     * with the matching ActionType. A null page usually leaves the tracking-style arguments null.
     */
    fun handleDeepLink(
        view: View,
        fullAct: String,
        title: String?,
        page: Page?,
        slug: String?,
        entity: Entity?,
        getUrlAct: ((action: String?, actionType: ActionType) -> Unit)?,
        elseAct: (() -> Unit)?
    ) {
        val action = fullAct.replace("dabdoobapp://", "")

        // first segment is the link type, the second one its value
        val split = action.split("/".toRegex()).toTypedArray()
        // Branches that read split[1] expect the link to carry a value after the first slash.
        val actionType = split[0]

        // Branches compare plain strings, and the values are distinct, so their order does not
        // change which one runs.
        when {
            actionType == DeepLinkType.OPEN_ATTRIBUTE.value -> {
                // The attribute is tracked only when the caller passes Page.HOME; other pages
                // navigate without tracking.
                page?.let {
                    if (page == Page.HOME) {
                        EventTracker.trackAttribute(split[1], page)
                    }
                }

                // Most branches use slideNavOptions(false, R.id.homeFramgent), so a change to the
                // transition here should be mirrored in the others.
                NavigationHelper.findNavController(view).navigate(
                    R.id.productListFragment, ProductListFragmentArgs(
                        id = split[1],
                        type = ProductListFragment.Type.ATTR_IS.code,
                        page = Page.ATTREBUTE
                    ).toBundle(),
                    view.context.slideNavOptions(false, R.id.homeFramgent).build()
                )

                getUrlAct?.invoke(null, ActionType.ATTRIBUTE)
            }
            // The search text is split[1] exactly as it appears in the link, so anything after a
            // further slash is dropped. This branch never calls getUrlAct.
            actionType == DeepLinkType.OPEN_SEARCH.value -> {
                Log.d("--->", split[1])
                NavigationHelper.findNavController(view).navigate(
                    R.id.productListFragment, ProductListFragmentArgs(
                        title = title,
                        searchText = split[1],
                        page = Page.SEARCH_LIST
                    ).toBundle(),
                    view.context.slideNavOptions(false, R.id.homeFramgent).build()
                )
            }
            actionType == DeepLinkType.OPEN_CATEGORIES.value -> {
                // fromPageSection is CCATEGORIES unless the page is null, BANNER_HOME or WIDGET.
                val type = if (
                    page == null ||
                    page == Page.BANNER_HOME ||
                    page == Page.WIDGET
                ) null else Page.CCATEGORIES

                // Example: page WIDGET gives fromPageSection null, fromPageSectionEntity WIDGET,
                // fromEntity HOME and page HOME_PAGE. Page HOME_PAGE gives CCATEGORIES and a null
                // fromPageSectionEntity.
                val source = if (page == Page.HOME_PAGE) null else page

                // With a null page, both values stay null, so the categories screen gets no origin
                // context.
                val mSource = if (page == null) null else Page.HOME
                val mPage = if (page == null) null else Page.HOME_PAGE

                NavigationHelper.findNavController(view).navigate(
                    R.id.categoriesFragment,
                    CategoriesFragmentArgs(
                        fromPageSection = type,
                        fromEntity = mSource,
                        fromEntitySlug = entity?.slug ?: "",
                        page = mPage,
                        fromPageSectionEntity = source,
                        fromEntitySectionSlug = slug,
                    ).toBundle(),
                    view.context.slideNavOptions(false, R.id.homeFramgent).build()
                )

                getUrlAct?.invoke(null, ActionType.CATEGORIES_LIST)
            }
            actionType == DeepLinkType.OPEN_URL.value -> {
                // substringAfter keeps everything after the first slash, so Base64 text that
                // itself contains '/' survives intact, unlike split[1].
                val encodedUrl = action.substringAfter("/")
                val decodedUrl = decodeBase64(encodedUrl)
                AppUtils.openUrl(view.context, decodedUrl)
                // Only the URL branches pass a non-null first argument to getUrlAct, the decoded
                // URL.
                getUrlAct?.invoke(decodedUrl, ActionType.OPEN_URL)
            }
            actionType == DeepLinkType.OPEN_URL_IN_APP.value -> {
                val encodedUrl = action.substringAfter("/")
                val decodedUrl = decodeBase64(encodedUrl)
                // A null slug means the web view gets only the URL and the caller's title.
                val webViewArgs = WebViewArgs(
                    url = decodedUrl,
                    title = title,
                    slug = null
                )
                NavigationHelper.findNavController(view).navigate(
                    R.id.webViewFragment,
                    webViewArgs.toBundle(),
                    view.context.slideNavOptions(false, R.id.homeFramgent).build()
                )
                getUrlAct?.invoke(decodedUrl, ActionType.OPEN_URL_IN_APP)
            }
            actionType == DeepLinkType.OPEN_PRODUCT.value -> {
                // Unlike the list branches, the caller's slug goes to fromEntitySlug and the
                // entity's slug to fromPageSectionSlug. fromPageSection maps WIDGET to WIDGET,
                // BANNER_HOME to SLIDER, and every other page, null included, to EMPTY.
                val productDetailFragmentArgs = ProductDetailFragmentArgs(
                    id = split[1],
                    page = if (page != null) Page.HOME_PAGE else null,
                    fromEntity = if (page != null) Page.HOME else null,
                    fromEntitySlug = slug,
                    fromPageSection = if (page == Page.WIDGET) Page.WIDGET else if (page == Page.BANNER_HOME) Page.SLIDER else Page.EMPTY,
                    fromPageSectionSlug = entity?.slug
                )
                NavigationHelper.findNavController(view).navigate(
                    R.id.productDetailFragment,
                    productDetailFragmentArgs.toBundle(),
                    view.context.slideNavOptions(false, R.id.homeFramgent).build()
                )
                getUrlAct?.invoke(null, ActionType.PRODUCT)
            }
            actionType == DeepLinkType.OPEN_FEED_LIST.value -> {
                // This branch navigates through a generated HomeFragmentDirections action instead
                // of a destination id. The link's value segment is not read here. A missing title
                // becomes a fixed placeholder text.
                NavigationHelper.findNavController(view).navigate(
                    HomeFragmentDirections.actionToFeedList(
                        featuredArgs = FeedListFragmentArguments(
                            title = title ?: "title was not found."
                        ),
                        fromPage = page,
                        fromEntity = Page.HOME,
                        fromEntitySlug = entity?.slug,
                        fromEntitySection = Page.VIDEOS
                    ),
                    view.context.slideNavOptions(false, R.id.homeFramgent).build()
                )
                getUrlAct?.invoke(null, ActionType.FEED)
            }
            actionType == DeepLinkType.OPEN_BRAND_LIST.value -> {
                // All three origin values are null together when page is null; otherwise they are
                // HOME_PAGE, BRANDS and HOME.
                val mPage = if (page == null) null else Page.HOME_PAGE
                val mType = if (page == null) null else Page.BRANDS
                val mPageId = if (page == null) null else Page.HOME

                NavigationHelper.findNavController(view).navigate(
                    HomeFragmentDirections.actionToBrandList(
                        title = StringProvider.brands,
                        fromPage = mPage,
                        fromPageSection = mType,
                        fromEntity = mPageId,
                        fromEntitySlug = entity?.slug ?: ""
                    ),
                    view.context.slideNavOptions(false, R.id.homeFramgent).build()
                )
                getUrlAct?.invoke(null, ActionType.BRAND_LIST)
            }
            actionType == DeepLinkType.OPEN_CATEGORY.value -> {
                // split[1] is passed as the id unchanged, including any "?query" part. Only the
                // sub-category branch strips the query.
                NavigationHelper.findNavController(view).navigate(
                    R.id.productListFragment, ProductListFragmentArgs(
                        id = split[1],
                        type = ProductListFragment.Type.CATEGORY.code,
                        page = if (page != null) Page.CATEGORY else null,
                        fromEntity = if (page != null) Page.HOME else null,
                        fromEntitySlug = entity?.slug,
                        fromEntitySectionSlug = slug,
                        title = title,
                        isBanner = page == Page.BANNER_HOME,
                        isWidget = page == Page.WIDGET
                    ).toBundle(),
                    view.context.slideNavOptions(false, R.id.homeFramgent).build()
                )
                getUrlAct?.invoke(null, ActionType.CATEGORY)
            }
            actionType == DeepLinkType.OPEN_SUB_CATEGORY.value -> {
                // The id is cut at the first '?' and parsed. Example: "12?ref=x" gives 12. "abc"
                // gives null and "-3" fails the check below, so both fall to elseAct.
                val subCategoryId = split[1].split("?")
                    .firstOrNull()?.toIntOrNull()

                if (subCategoryId != null && subCategoryId >= 0) {
                    // The parsed id goes into secenderyId with a CATEGORY primary type. Only this
                    // branch sets hasOpenedWithDeepLink.
                    NavigationHelper.findNavController(view).navigate(
                        R.id.productListFragment, ProductListFragmentArgs(
                            secenderyId = subCategoryId.toString(),
                            type = ProductListFragment.Type.CATEGORY.code,
                            secendryType = ProductListFragment.Type.SUB_CATEGORY.code,
                            page = if (page != null) Page.CATEGORY else null,
                            fromEntity = if (page != null) Page.HOME else null,
                            fromEntitySlug = entity?.slug,
                            fromEntitySectionSlug = slug,
                            title = title,
                            isBanner = page == Page.BANNER_HOME,
                            isWidget = page == Page.WIDGET,
                            hasOpenedWithDeepLink = true
                        ).toBundle(),
                        view.context.slideNavOptions(false, R.id.homeFramgent).build()
                    )
                    getUrlAct?.invoke(null, ActionType.CATEGORY)
                } else {
                    elseAct?.invoke()
                }
            }
            actionType == DeepLinkType.OPEN_BRAND.value -> {
                NavigationHelper.findNavController(view).navigate(
                    R.id.productListFragment, ProductListFragmentArgs(
                        id = split[1],
                        type = ProductListFragment.Type.BRAND_ID.code,
                        page = if (page != null) Page.BRAND else null,
                        fromEntity = if (page != null) Page.HOME else null,
                        fromEntitySlug = entity?.slug,
                        fromEntitySectionSlug = slug,
                        title = title,
                        isBanner = page == Page.BANNER_HOME,
                        isWidget = page == Page.WIDGET
                    ).toBundle(),
                    view.context.slideNavOptions(false, R.id.homeFramgent).build()
                )
                getUrlAct?.invoke(null, ActionType.BRAND)
            }
            actionType == DeepLinkType.OPEN_COLLECTION.value -> {
                // Unlike the category and brand branches, no fromEntity is passed for collections.
                NavigationHelper.findNavController(view).navigate(
                    R.id.productListFragment, ProductListFragmentArgs(
                        id = split[1],
                        type = ProductListFragment.Type.COLLECTION.code,
                        page = if (page != null) Page.COLLECTION else null,
                        fromEntitySlug = entity?.slug,
                        fromEntitySectionSlug = slug,
                        title = title,
                        isBanner = page == Page.BANNER_HOME,
                        isWidget = page == Page.WIDGET
                    ).toBundle(),
                    view.context.slideNavOptions(false, R.id.homeFramgent).build()
                )
                getUrlAct?.invoke(null, ActionType.COLLECTION)
            }
            actionType == "payment" -> {
                // The query is read from the full original link, not the stripped one. A link
                // without orderId navigates with a null id.
                val value = getParamValue(UrlQuerySanitizer(fullAct).parameterList)

                NavigationHelper.findNavController(view).navigate(
                    R.id.orderDetailFragment, OrderDetailFragmentArgs(
                        id = value
                    ).toBundle(),
                    view.context.slideNavOptions(false, R.id.homeFramgent).build()
                )
            }
            // The home branch alone uses slideNavOptions(true, R.id.navigation), and like search
            // and payment it does not call getUrlAct.
            actionType == DeepLinkType.HOME.value -> {
                NavigationHelper.findNavController(view).navigate(
                    R.id.homeFramgent, HomeFragmentArgs(false).toBundle(),
                    view.context.slideNavOptions(true, R.id.navigation).build()
                )
            }
            else -> elseAct?.invoke()
        }
    }

    /**
     * Decodes standard Base64 into bytes and reads them as UTF-8. Android's Base64.decode throws
     * IllegalArgumentException on malformed input, and nothing here catches it, so the exception
     * reaches handleDeepLink's caller. The decoded URL is written to the debug log.
     */
    private fun decodeBase64(encodedString: String): String {
        val decodedBytes = Base64.decode(encodedString, Base64.DEFAULT)
        val decodedString = String(decodedBytes, StandardCharsets.UTF_8)
        Log.d("url-decoded", decodedString)
        return decodedString
    }

    /**
     * Returns the value of the first pair whose name equals paramName. It returns null when the
     * list is null or nothing matches. The only caller relies on the "orderId" default.
     */
    private fun getParamValue(
        params: List<UrlQuerySanitizer.ParameterValuePair>?,
        paramName: String = "orderId"
    ): String? {
        return params?.find { it.mParameter == paramName }?.mValue
    }


    /**
     * Each value is compared against the first segment of the link, case-sensitively. Enum names
     * and values do not always correspond; OPEN_FEED_LIST matches "openVideoSku".
     */
    enum class DeepLinkType(val value: String) {
        OPEN_CATEGORIES("openCategories"),
        OPEN_COLLECTION("openCollection"),
        OPEN_CATEGORY("openCategory"),
        OPEN_SUB_CATEGORY("openSubCategory"),
        OPEN_PRODUCT("openProduct"),
        OPEN_FEED_LIST("openVideoSku"),
        OPEN_BRAND("openBrand"),
        OPEN_BRAND_LIST("openBrands"),
        OPEN_ATTRIBUTE("openAttributevalue"),
        OPEN_SEARCH("openSearch"),
        OPEN_URL("openURL"),
        OPEN_URL_IN_APP("openURLinApp"),
        HOME("home"),
        /**
         * handleDeepLink has no branch for this value, so giftCard links reach elseAct.
         */
        GIFTCARD("giftCard"),
    }
}
