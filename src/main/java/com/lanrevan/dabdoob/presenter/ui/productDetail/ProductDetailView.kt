/*
 * A product detail screen built on a bottom-bar layout. createContentView builds one vertical
 * column: the gallery, brand and title, SKU variants, delivery notice, an optional video
 * thumbnail, description, attributes, category row, tags and related products, all inside a scroll
 * view with a hidden empty-state view. bindProduct fills the column from a ProductDetail, picks
 * the first SKU, and switches the detail button between add-to-cart and notify mode; selectSku
 * refreshes the SKU-dependent parts when another variant is tapped. The fields product and
 * skuSelected are shared by the button callbacks, gallery navigation, sharing and the cart counts.
 * Because bindProduct and selectSku touch the lateinit views, createContentView must have run
 * before either is called.
 */
package com.lanrevan.dabdoob.presenter.ui.productDetail

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.entity.ProductDetail
import com.lanrevan.dabdoob.core.entity.SkuItem
import com.lanrevan.dabdoob.core.entity.Tag
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.productDetail.view.AllTagsBottomSheetView
import com.lanrevan.dabdoob.presenter.ui.productlist.ProductListFragment
import db.LanguageManager
import app.ui.bottombar.BottomBarLayout
import app.image.IconContainerView
import app.widget.IconTitleView
import app.widget.TitleTextView
import app.common.AppUtils
import app.callback.SingleArgAction
import androidx.navigation.findNavController
import app.tracking.AnalyticsTracker
import app.tracking.EcommerceTracker
import app.ui.feedback.BottomSheetFactory
import app.paybutton.ui.NavGraph
import app.checkout2.AttributeView
import app.checkout2.DeliveryProductView
import app.checkout2.RelatedProductsView
import app.checkout2.SkuVariantsView
import app.checkout2.TagListView
import app.checkout2.VideoThumbnailView
import app.format.PriceFormatter
import gallery.PagerGalleryView
import app.media.createNavOptions
import xc.ProductScrollView
import product.list.ProductListFragmentArgs

/**
 * The constructor takes extra arguments, so this view can only be created in code and not inflated
 * from XML; the annotation silences the lint check about the missing standard constructors.
 */
@SuppressLint("ViewConstructor")
class ProductDetailView(
    context: Context,
    val preferences: CartManager,
    val act1: SingleArgAction<SkuItem>,
    val actOverly: SingleArgAction<String>
) : BottomBarLayout(context) {
    /**
     * These child views are assigned in createContentView; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pager: PagerGalleryView
    lateinit var txtBrand: TitleTextView
    private lateinit var txtTitle: TitleTextView
    private lateinit var skuLayout: SkuVariantsView
    lateinit var deliveryItem: DeliveryProductView
    private lateinit var txtDescriptionTitle: TitleTextView
    private lateinit var txtDescription: TitleTextView
    private lateinit var attrItems: AttributeView
    lateinit var categoryLayout: LinearLayout
    lateinit var txtCategory: TitleTextView
    lateinit var iconView: IconContainerView
    lateinit var txtSubCategory: TitleTextView
    private lateinit var tagsView: TagListView
    private lateinit var txtAllTags: IconTitleView
    private lateinit var similarTitle: TitleTextView
    private lateinit var similarDescription: TitleTextView
    lateinit var relatedProductLayout: RelatedProductsView

    /**
     * Created by the first tap on txtAllTags and then reused, so the all-tags sheet is built once
     * per view.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Invoked only by selectSku, for an SKU with no buy limit, with that SKU's willNotify flag.
     */
    var checkWillNotify: ((Boolean) -> Unit)? = null
    /**
     * Receives the add/remove flag from the button's notify mode and the selected SKU id, or "0"
     * when none is selected.
     */
    var notifyAct: ((Boolean, String) -> Unit)? = null
    /**
     * Set by bindProduct and selectSku; the detail button actions, the gallery link and
     * refreshCart all read it, so it must be set before they fire.
     */
    var skuSelected: SkuItem? = null
    var product: ProductDetail? = null
    var updateAct: ((String) -> Unit)? = null

    lateinit var dataLayout: LinearLayout
    lateinit var emptyView: EmptyListView
    lateinit var scroll: ProductScrollView
    lateinit var mainLayout: RelativeLayout

    /**
     * Created the first time an SKU has a horizontal video cover; when a later SKU has none, it is
     * removed from dataLayout but kept here for reuse.
     */
    private var videoThumbnailView: VideoThumbnailView? = null

    init {
        setToolbarType(CustomToolbar.Toolbar.DETAIL_TOOLBAR, StringProvider.product)
        // The first action ignores its string, passes the selected SKU (if any) to act1 and then
        // an empty string to actOverly; the trailing lambda gets a count as it and builds
        // ecommerce item params from the selected SKU.
        setDetailButton(
            act1 = object : SingleArgAction<String> {
                override fun accept(x: String) {
                skuSelected?.let { act1.accept(it) }
                actOverly.accept("")
            }
            }
        )
        {
            val discount: Double? = skuSelected?.price?.oldPrice?.let { oldPrice ->
                if (oldPrice.isNotEmpty()) {
                    skuSelected?.price?.price?.toDouble()?.let { price ->
                        oldPrice.toDouble() - price
                    }
                } else null
            }
            // The lambda evaluates to buildItemParams's result only when both the SKU id and its
            // price are present; otherwise it evaluates to null.
            skuSelected?.id?.let { skuId ->
                skuSelected?.price?.price?.let { price ->
                    EcommerceTracker.buildItemParams(
                        productId = product?.id.toString(),
                        skuId = skuId,
                        finalCount = it,
                        price = price.toDouble(),
                        discountAmount = discount
                    )
                }
            }
        }
        // post defers the padding until after the first layout pass; measured heights read earlier
        // are 0, which would leave no room for the toolbar or the button.
        detailButtonView?.post {
            applyScrollPadding()
        }
    }

    /**
     * The top padding is the toolbar height plus mediumPadding, and the bottom padding is the
     * detail button height, so the first and last rows are not hidden. For example, toolbar 56,
     * padding 8 and button 120 give top 64 and bottom 120.
     */
    private fun applyScrollPadding() {
        detailButtonView?.let {
            val buttonHeight = it.measuredHeight
            scroll.setContentPadding(
                0,
                toolBar.measuredHeight + SizeProvider.mediumPadding,
                0,
                buttonHeight
            )
        }
    }

    /**
     * Places the thumbnail right after deliveryItem, e.g. at index 4 when deliveryItem sits at 3.
     * The index check keeps it from being added twice, since addView throws IllegalStateException
     * for a view that already has a parent.
     */
    private fun setUpVideoThumbnailView(thumbnailUrl: String) {
        if (videoThumbnailView == null) {
            videoThumbnailView = VideoThumbnailView(context)
        }
        if (dataLayout.indexOfChild(videoThumbnailView) < 0) {
            dataLayout.addView(
                videoThumbnailView,
                dataLayout.indexOfChild(deliveryItem) + 1,
                ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding)
            )
        }

        videoThumbnailView?.setThumbnailUrl(thumbnailUrl)
    }
    /**
     * This only takes effect when the thumbnail view already exists, so it must be called after
     * bindProduct or selectSku has created one; otherwise the handler is dropped.
     */
    fun setOnVideoPlayClicked(function: () -> Unit) {
        videoThumbnailView?.onPlayClicked = function
    }

    /**
     * The view returned is scroll, not mainLayout; mainLayout is handed to ProductScrollView
     * together with the pager that also becomes its zoomView.
     */
    override fun createContentView(): View {
        mainLayout = RelativeLayout(context)
        emptyView = EmptyListView(context)
        mainLayout.setBackgroundColor(ColorProvider.defaultBg)
        emptyView.setBackgroundColor(ColorProvider.defaultBg)
        emptyView.setIconAndText(IconProvider.noProduct, StringProvider.productNotFoundText2)
        dataLayout = LinearLayout(context)
        dataLayout.orientation = LinearLayout.VERTICAL
        dataLayout.clipChildren = false

        // Tapping the gallery's number opens the gallery destination with the product name (""
        // when unbound) and the selected SKU's media as JSON; Gson writes "null" when there is no
        // media.
        pager = PagerGalleryView(
            context,
            numberAct = {
                findNavController().navigate(
                    NavGraph.actionDetailGallery(
                        productName = product?.name ?: "",
                        imagesGallery = Gson().toJson(skuSelected?.media)
                    )
                )
            }
        )

        scroll = ProductScrollView(context, pager, null, mainLayout)

        val view = dataLayout
        // dataLayout fills mainLayout; emptyView is added after it at the end of this method, so
        // it draws on top.
        mainLayout.addView(view, ParamsProvider.Relative.fullSize())

        txtBrand = TitleTextView(context)
        txtTitle = TitleTextView(context)

        txtBrand.setTextSizePixel(SizeProvider.normalTextSize)
        txtBrand.setTextColor(ColorProvider.grayTextColor)

        txtTitle.setTextSizePixel(SizeProvider.bigTextSize)
        txtTitle.setTextColor(ColorProvider.blackTextColor)
        txtTitle.setBold(true)

        dataLayout.addView(
            txtBrand, ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.normalPadding, SizeProvider.normalPadding,
                SizeProvider.normalPadding, SizeProvider.smallPadding
            )
        )

        dataLayout.addView(
            txtTitle, ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding,
                SizeProvider.smallPadding
            )
        )

        // A tap on the SKU that is already selected returns early, so selectSku does not redo the
        // gallery, button, tracking and video work.
        skuLayout = SkuVariantsView(context, object : SingleArgAction<SkuItem> {
            override fun accept(skuItem: SkuItem) {
            if (skuItem.id == skuSelected?.id) return
            selectSku(skuItem)
        }
        })

        dataLayout.addView(skuLayout, ParamsProvider.Linear.defaultParams().margins(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.smallPadding
        ))

        // Hidden by bindProduct and selectSku unless the SKU is in stock and has a notice.
        deliveryItem = DeliveryProductView(context)

        dataLayout.addView(
            deliveryItem,
            ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.normalPadding)
        )

        txtDescriptionTitle = TitleTextView(context)
        txtDescription = TitleTextView(context)

        txtDescriptionTitle.setTextSizePixel(SizeProvider.largeTextSize)
        txtDescriptionTitle.setTextColor(ColorProvider.blackTextColor)
        txtDescriptionTitle.text = StringProvider.description

        txtDescription.setTextSizePixel(SizeProvider.mediumTextSize)
        txtDescription.setTextColor(ColorProvider.grayTextColor)

        dataLayout.addView(
            txtDescriptionTitle, ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.normalPadding, SizeProvider.normalPadding,
                SizeProvider.normalPadding, SizeProvider.smallPadding
            )
        )

        dataLayout.addView(
            txtDescription, ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding,
                SizeProvider.smallPadding
            )
        )

        attrItems = AttributeView(context)

        dataLayout.addView(
            attrItems,
            ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding)
        )

        // The category row reads category name, chevron, subcategory name; each name is a separate
        // tap target wired in bindProduct.
        categoryLayout = LinearLayout(context)
        txtCategory = TitleTextView(context)
        txtSubCategory = TitleTextView(context)
        iconView = IconContainerView(context)

        categoryLayout.orientation = LinearLayout.HORIZONTAL
        categoryLayout.addView(
            txtCategory,
            ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER)
                .margins(0, 0, SizeProvider.generalPadding, 0)
        )
        categoryLayout.addView(
            iconView,
            ParamsProvider.Linear.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize)
                .gravity(Gravity.CENTER)
                .margins(0, 0, SizeProvider.generalPadding, 0)
        )
        categoryLayout.addView(
            txtSubCategory,
            ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER)
        )

        // In right-to-left languages the chevron is turned 180 degrees so it points along the
        // reading direction.
        if (LanguageManager.getCurrentLang().rtl) {
            iconView.rotation = 180f
        }

        txtCategory.setTextSizePixel(SizeProvider.mediumTextSize)
        txtCategory.setTextColor(ColorProvider.accentColor)

        txtSubCategory.setTextSizePixel(SizeProvider.mediumTextSize)
        txtSubCategory.setTextColor(ColorProvider.accentColor)
        // A long subcategory name stays on one line and ends in an ellipsis instead of wrapping
        // the row.
        txtSubCategory.setSingleLine()
        txtSubCategory.ellipsize = TextUtils.TruncateAt.END

        iconView.setIcon(IconProvider.chevronRight)
        iconView.setColor(ColorProvider.grayIconColor)

        dataLayout.addView(
            categoryLayout,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.smallPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding
            )
        )

        // A tag opens the product list filtered by that tag id. The destination check makes a tap
        // do nothing once another screen is current, such as a second quick tap after the first
        // has already navigated.
        tagsView = TagListView(context, object : SingleArgAction<Tag> { override fun accept(it: Tag) {
            if (findNavController().currentDestination?.id == R.id.productDetailFragment) {
                findNavController().navigate(
                    R.id.productListFragment,
                    ProductListFragmentArgs(
                        id = it.id.toString(),
                        type = ProductListFragment.Type.TAG_ID.code,
                        title = it.title,
                        page = Page.PRODUCT_DETAIL
                    ).toBundle(),
                    navOptions = context.createNavOptions(false, null).build()
                )
            }
        } })

        dataLayout.addView(
            tagsView,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding
            )
        )

        // Starts hidden; it appears only when the tag list calls showAllTagsAct from bindProduct.
        txtAllTags = IconTitleView(
            context = context,
            iconSize = SizeProvider.smallIconSize
        )
        dataLayout.addView(
            txtAllTags,
            ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding
            )
        )

        txtAllTags.setTitle(StringProvider.allTags)
        txtAllTags.setTextSize(SizeProvider.normalTextSize)
        txtAllTags.setTextColor(ColorProvider.accentColor)
        txtAllTags.setIconRight(IconProvider.arrowDown)
        txtAllTags.visibility = View.GONE

        similarTitle = TitleTextView(context)
        similarTitle.setTextSizePixel(SizeProvider.largeTextSize)
        similarTitle.setTextColor(ColorProvider.blackTextColor)
        similarTitle.text = StringProvider.similarToys

        similarDescription = TitleTextView(context)
        similarDescription.setTextSizePixel(SizeProvider.mediumTextSize)
        similarDescription.setTextColor(ColorProvider.grayTextColor)
        similarDescription.text = StringProvider.basedOnOtherPeople

        dataLayout.addView(
            similarTitle, ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                0
            )
        )

        dataLayout.addView(
            similarDescription, ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding,
                SizeProvider.smallPadding
            )
        )

        relatedProductLayout = RelatedProductsView(context)

        dataLayout.addView(
            relatedProductLayout,
            ParamsProvider.Linear.defaultParams()
                .margins(0, 0, 0, SizeProvider.normalPadding)
        )

        // With clipToPadding off, content scrolls into the padded areas under the toolbar and
        // detail button instead of being cut at the padding edge.
        scroll.zoomView = pager
        scroll.clipToPadding = false

        // Ignores repeated share taps for two seconds
        var isClickShare = false
        // The flag lives in this closure, so the lock belongs to this view; sharing happens only
        // when the product has a share value, but the product id is tracked on every accepted tap.
        toolBar.detailToolbar?.shareIcon?.setOnClickListener {
            if (!isClickShare) {
                product?.let {
                    it.share?.let { it1 -> AppUtils.shareProduct(context, product?.name ?: "", it1) }
                }
                AnalyticsTracker.trackProductId(product?.id.toString())
                isClickShare = true
                // The flag is reset after 2000 ms on the calling thread's looper; with no looper
                // it is never reset and sharing stays locked.
                Looper.myLooper()?.let { handler ->
                    Handler(handler).postDelayed({
                        isClickShare = false
                    }, 2000)
                }
            }
        }

        // The empty view is centred with a top margin of half the display height and starts
        // hidden.
        mainLayout.addView(
            emptyView,
            ParamsProvider.Relative.wrapContent().centerInParent()
                .margins(0, SizeProvider.displayH / 2, 0, 0)
        )
        emptyView.visibility = View.GONE
        return scroll
    }

    /**
     * Built on first use, either when the tag list reports hidden tags or when the sheet is first
     * shown; back dismisses the dialog, and a tag opens the same tag-filtered product list as
     * tagsView.
     */
    private val allTagsBottomSheetView: AllTagsBottomSheetView by lazy {
        AllTagsBottomSheetView(
            context = context,
            backCallBack = { bottomSheetDialog?.dismiss() },
            tagAct = { tag ->
                findNavController().navigate(
                    R.id.productListFragment,
                    ProductListFragmentArgs(
                        id = tag.id.toString(),
                        type = ProductListFragment.Type.TAG_ID.code,
                        title = tag.title,
                        page = Page.PRODUCT_DETAIL
                    ).toBundle(),
                    navOptions = context.createNavOptions(false, null).build()
                )
            }
        )
    }

    /**
     * Sums count times rawPrice over every cart item, with a missing rawPrice counted as 0; e.g. 2
     * × 10.5 plus 1 × 4 gives 25.0. The total is formatted, then the currency goes before it in
     * left-to-right languages and after it in right-to-left ones. With no cart the button is left
     * unchanged.
     */
    fun updateCartSubtotal() {
        val selected = CartManager.instance?.getCart()?.cart
        if (selected != null) {
            val currency = Preferences.getInstance()?.country?.currency ?: ""

            var subPrice = 0f

            for (item in selected) {
                subPrice += item.count * (item.sku.price.rawPrice ?: 0f)
            }

            // The add-to-cart loader is reset before the new subtotal is written.
            detailButtonView?.addToCartButtonView?.resetLoader()
            var priceText = subPrice.toString()

            priceText = PriceFormatter.formatPriceText(priceText, false)

            priceText = if (!LanguageManager.getCurrentLang().rtl) {
                "$currency $priceText"
            } else {
                "$priceText $currency"
            }

            detailButtonView?.setSubtotalAmount(priceText)
        }
    }

    /**
     * Shows the count of the selected SKU that is in the cart now (0 when it is not there).
     */
    fun refreshCart() {
        detailButtonView?.len =
            preferences.getCart()?.cart?.firstOrNull { it.sku.id == skuSelected?.id }?.count ?: 0
    }

    /**
     * Fills every section from data and picks the selected SKU. clickAct receives the product id,
     * SKU id, buy limit, discount, price and old price only when the SKU has an id and a price.
     * withformNotify is passed through to the related products.
     */
    fun bindProduct(
        data: ProductDetail,
        defaultSku: String,
        clickAct: ((String, String, Int?, Double?, Double?, String?) -> Unit)?,
        withformNotify: Boolean
    ) {
        // The video thumbnail follows the SKU whose id equals defaultSku, or the first SKU when
        // none matches; with no SKUs, the thumbnail is removed.
        data.skus.apply {
            val sku = this.find { skuItem ->
                skuItem.id == defaultSku
            } ?: this.firstOrNull()

            sku?.skuVideo?.horizontalCoverUrl?.let { thumbnailUrl ->
                setUpVideoThumbnailView(thumbnailUrl)
            } ?: run {
                dataLayout.removeView(videoThumbnailView)
            }

        }

        // The product slug is stored on both the toolbar and the detail button.
        toolBar.detailToolbar?.fromEntitiySlug = data.slug
        detailButtonView?.fromEntitiySlug = data.slug

        product = data
        // The variant picker is hidden when there are no SKUs, or when the single SKU has the
        // product's own name; one SKU with another name shows it. With two or more SKUs, its
        // visibility is left as it was.
        data.skus?.let { skus ->
            if (skus.size <= 1) {
                if (skus.isEmpty() || skus.first().name == product?.name)
                    skuLayout.visibility = View.GONE
                else
                    skuLayout.visibility = View.VISIBLE
            }
        } ?: run {
            skuLayout.visibility = View.GONE
        }
        // A defaultSku of "0" means no explicit choice, so data.defaultSkuId is used. Otherwise
        // the id must match, and if it does not, the code falls back to defaultSkuId; e.g. "17"
        // missing from the list with defaultSkuId 12 selects SKU "12". SKU ids are parsed with
        // toInt for this comparison.
        skuSelected = if (defaultSku != "0")
            product?.skus?.find {
                it.id == defaultSku
            }
        else
            product?.skus?.find {
                it.id.toInt() == data.defaultSkuId
            }

        if (skuSelected == null) skuSelected = product?.skus?.find {
            it.id.toInt() == data.defaultSkuId
        }

        skuSelected?.media?.let { pager.setup(it) }
        txtBrand.text = data.brand.name
        txtTitle.text = data.name
        product?.skus?.let { skuLayout.setVariants(it, skuSelected?.id.toString()) }

        // A positive buy limit means the SKU can be bought, so the button shows price and
        // add-to-cart; otherwise it switches to notify mode with the SKU's current willNotify
        // state.
        if ((skuSelected?.buyLimit ?: 0) > 0) {
            detailButtonView?.isOutOfStack = false
            detailButtonView?.shadowLayout?.alpha = 1f
            deliveryItem.visibility = View.GONE
            skuSelected?.notice?.also {
                deliveryItem.setup(it)
                deliveryItem.visibility = View.VISIBLE
            }
            detailButtonView?.addToCartBtn?.setText(StringProvider.addToCartButton)
            skuSelected?.price?.let { price ->
                detailButtonView?.set(price)
            }
            detailButtonView?.priceLayout?.visibility = View.VISIBLE
            detailButtonView?.showAddToCart()
        } else {
            detailButtonView?.isOutOfStack = true
            deliveryItem.visibility = View.GONE
            skuSelected?.also {
                detailButtonView?.setNotifyMode(it.willNotify) { isAdd ->
                    notifyAct?.invoke(isAdd, skuSelected?.id ?: "0")
                }
            }
        }

        txtDescription.text = data.description
        // offPrice stays 0.0 when there is no old price; otherwise it is old minus current price,
        // e.g. "80" and "60" give 20.0, and a missing current price counts as 0.
        var offPrice = 0.0
        if (skuSelected?.price?.oldPrice.isNullOrEmpty()) {
            detailButtonView?.offPriceLayout?.visibility = View.GONE
        } else {
            skuSelected?.price?.oldPrice?.toDouble()?.let { oldPrice ->
                offPrice = oldPrice - (skuSelected?.price?.price?.toDouble() ?: 0.0)
            }
            detailButtonView?.offPriceLayout?.visibility = View.VISIBLE
        }

        // Each attribute is handed to attrItems in order.
        data.attributes?.forEach { attr ->
            attrItems.setItem(attr)
        }

        // Hide all tags by default
        txtAllTags.visibility = View.GONE
        // The tags are laid out in two rows; showAllTagsAct reveals the all-tags link and fills
        // the sheet with the same tag list.
        tagsView.setTags(
            tags = data.tags,
            isTwoRow = true,
            showAllTagsAct = {
                txtAllTags.visibility = View.VISIBLE
                allTagsBottomSheetView.setItems(tags = data.tags)
            }
        )

        // The first tap builds the dialog through BottomSheetFactory; later taps reshow the same
        // dialog.
        txtAllTags.setOnClickListener {
            if (bottomSheetDialog == null) {
                bottomSheetDialog = BottomSheetFactory.showSheet(
                    context = context,
                    view = allTagsBottomSheetView
                )
            } else {
                bottomSheetDialog?.show()
            }
        }

        relatedProductLayout.bindProducts(data.related, data.slug, withformNotify)
        // Show Similar section only if the items' list is valid
        if (data.related?.items.isNullOrEmpty()) {
            similarTitle.visibility = View.GONE
            similarDescription.visibility = View.GONE
        } else {
            // The section headings come from the related block itself when it has items.
            similarTitle.text = data.related?.title
            similarDescription.text = data.related?.subtitle
        }

        txtSubCategory.text = data.subcategory.name
        txtCategory.text = data.category.name

        // A category tap opens the list for data.category, recording this product and its slug as
        // the origin; the destination check skips taps made after leaving this screen.
        txtCategory.setOnClickListener {
            if (findNavController().currentDestination?.id == R.id.productDetailFragment) {
                findNavController().navigate(
                    NavGraph.actionDetailToProductList(
                        id = data.category.id,
                        type = ProductListFragment.Type.CATEGORY.code,
                        title = data.category.name,
                        page = Page.PRODUCT_DETAIL,
                        productId = product?.id.toString(),
                        fromEntity = Page.PRODUCT,
                        fromEntitySlug = data.slug,
                        searchText = ""
                    )
                )
            }
        }

        // A subcategory tap sends both the category and the subcategory ids, names and types, so
        // the list opens at the subcategory inside its category.
        txtSubCategory.setOnClickListener {
            if (findNavController().currentDestination?.id == R.id.productDetailFragment) {
                findNavController().navigate(
                    NavGraph.actionDetailToProductList(
                        id = data.category.id,
                        secenderyId = data.subcategory.id,
                        secenderyName = data.subcategory.name,
                        type = ProductListFragment.Type.CATEGORY.code,
                        secendryType = ProductListFragment.Type.SUB_CATEGORY.code,
                        title = data.category.name,
                        page = Page.PRODUCT_DETAIL,
                        productId = product?.id.toString(),
                        fromEntity = Page.PRODUCT,
                        fromEntitySlug = data.slug,
                        searchText = ""
                    )
                )
            }
        }

        // The count of the selected SKU already in the cart, or 0 when it is absent, is paired
        // with the buy limit so the button can bound the quantity.
        val len =
            preferences.getCart()?.cart?.firstOrNull() { cartItem -> cartItem.sku.id == skuSelected?.id }?.count
                ?: 0

        detailButtonView?.len = len
        detailButtonView?.limit = skuSelected?.buyLimit ?: 0
        skuSelected?.id?.also { skuId ->
            skuSelected?.price?.price?.toDouble()?.also { price ->
                clickAct?.invoke(
                    product?.id.toString(),
                    skuId,
                    skuSelected?.buyLimit,
                    offPrice,
                    price,
                    skuSelected?.price?.oldPrice
                )
            }
        }

        // The VAT-inclusive label is hidden first, then shown only when the price has vat set to
        // true and the SKU is in stock.
        detailButtonView?.txtInclusive?.visibility = View.GONE

        skuSelected?.price?.vat?.let { vatInc ->
            if ((skuSelected?.buyLimit ?: 0) > 0) {
                if (vatInc) {
                    detailButtonView?.txtInclusive?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Repeats the SKU-dependent part of bindProduct for a newly tapped variant. It also shows the
     * out-of-stock text, disables the button shadow, reports willNotify and tracks the stock
     * status. It does not recompute the discount or call clickAct.
     */
    fun selectSku(sku: SkuItem) {
        skuSelected = sku
        sku.media?.let { pager.setup(it) }
        if (sku.buyLimit > 0) {
            detailButtonView?.isOutOfStack = false
            detailButtonView?.shadowLayout?.alpha = 1f
            deliveryItem.visibility = View.GONE
            sku.notice?.also {
                deliveryItem.setup(it)
                deliveryItem.visibility = View.VISIBLE
            }
            detailButtonView?.addToCartBtn?.setText(StringProvider.addToCartButton)
            detailButtonView?.priceLayout?.visibility = View.VISIBLE
            sku.price?.let { price ->
                detailButtonView?.set(price)
            }
            detailButtonView?.showAddToCart()
        } else {
            detailButtonView?.isOutOfStack = true
            deliveryItem.visibility = View.GONE
            // For an SKU with no buy limit, the button text changes to out of stock and its shadow
            // layout stops taking input.
            detailButtonView?.addToCartBtn?.setText(StringProvider.outOfStock)
            detailButtonView?.shadowLayout?.isEnabled = false
            detailButtonView?.setNotifyMode(sku.willNotify) { isAdd ->
                notifyAct?.invoke(isAdd, skuSelected?.id ?: "0")
            }
            checkWillNotify?.invoke(sku.willNotify)
        }
        // The stock status is tracked with the product id, the SKU id and the isOutOfStack value
        // that was just set above.
        sku.id?.let {
            detailButtonView?.let { detailButton ->
                AnalyticsTracker.trackStockStatus(
                    product?.id.toString(),
                    it,
                    outOfStock = detailButton.isOutOfStack
                )
            }
        }
        // The thumbnail is shown for the new SKU's horizontal cover, or removed from the column
        // when that SKU has none.
        sku.skuVideo?.horizontalCoverUrl?.let { thumbnailUrl ->
            setUpVideoThumbnailView(thumbnailUrl)
        } ?: run {
            dataLayout.removeView(videoThumbnailView)
        }

        // The cart count and limit are reset for the new SKU, so quantities from the previous
        // variant do not carry over.
        val len =
            preferences.getCart()?.cart?.firstOrNull() { cartItem -> cartItem.sku.id == sku.id }?.count
                ?: 0

        detailButtonView?.len = len
        detailButtonView?.limit = sku.buyLimit

        detailButtonView?.txtInclusive?.visibility = View.GONE

        // The VAT label is visible only when the SKU is in stock and vat is true; a null vat
        // leaves it hidden by the line before.
        sku.price?.vat?.let { vatInc ->
            if (sku.buyLimit > 0 && vatInc) {
                detailButtonView?.txtInclusive?.visibility = View.VISIBLE
            } else {
                detailButtonView?.txtInclusive?.visibility = View.GONE
            }
        }
    }
}
