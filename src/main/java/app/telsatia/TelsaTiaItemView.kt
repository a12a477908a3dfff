/*
 * Everything is laid out once in init as a vertical stack inside a bordered, rounded card. bind
 * first returns every optional section to hidden. It then switches sections on from the cart's
 * gift list: wrapping or card gifts fill selectGiftView, custom text gifts become
 * CustomTextItemView rows for customizable products, and whatever is missing shows the
 * start-wrapping or custom-text action. A chain of visibility checks then picks which horizontal
 * dividers remain. Click handlers capture the bound cart and position, and a debounced tap on the
 * whole card navigates to the product's customizations page.
 */
package app.telsatia

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil

import app.image.RoundShapeView

import app.media.loadMediaPreDraw

import app.navigation.NavigationHelper

import app.paybutton.ui.ProductDetailFragmentArgs

import app.widget.IconTitleView
import app.widget.TitleTextView

import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * Card for one cart line. It shows the product, a wrapping or card summary, the custom text rows,
 * and the start-wrapping and custom-text actions. Every action is passed to the callbacks in
 * TelsaTiaExternalData.
 */
class TelsaTiaItemView(context: Context) : LinearLayout(context) {

    /**
     * Public containers: itemsContainer is the horizontal product row, and dataContainerItem is
     * the text column beside the image.
     */
    val dataContainerItem = LinearLayout(context)
    val itemsContainer = LinearLayout(context)

    private val productImage = RoundShapeView(context)

    private val productName = TitleTextView(context)
    private val quantityText = TitleTextView(context)

    private val itemNameText = TitleTextView(context)
    private val errorText = TitleTextView(context)
    private val dividerTop: View
    private val dividerMiddle: View
    private val dividerBottom: View
    private val dividerSide: View

    /**
     * Summary of wrapping or card gifts; its iconView triggers the delete callback.
     */
    var selectGiftView: GiftSummaryView

    var customTextViewLayout: LinearLayout
    var txtStartWrapping: IconTitleView
    var txtCustomText: IconTitleView
    /**
     * Each action sits in its own frame so it can be centered and hidden as a unit;
     * startWrappingFrame carries its click listener, while for custom text the listener is on
     * txtCustomText itself.
     */
    private val startWrappingFrame = FrameLayout(context)
    private val customTextFrame = FrameLayout(context)

    init {
        orientation = VERTICAL

        itemsContainer.orientation = HORIZONTAL
        // Turning off baseline alignment keeps the image and the text column top-aligned instead
        // of shifting one to line up text baselines.
        itemsContainer.isBaselineAligned = false

        dataContainerItem.orientation = VERTICAL
        // Width 0 with weights 0.3 and 0.7 splits the row, giving the image 30 percent of the free
        // width and the text column 70 percent.
        itemsContainer.addView(productImage,
            ParamsProvider.Linear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f)
                .margins(
                    SizeProvider.generalMargin,
                    SizeProvider.normalPadding,
                    0,
                    SizeProvider.smallPadding
                )
        )
        itemsContainer.addView(
            dataContainerItem,
            ParamsProvider.Linear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f).margins(SizeProvider.generalMargin)
        )

        productName.apply {
            setTextSizePixel(SizeProvider.mediumTextSize)
            setTextColor(ColorProvider.blackTextColor)
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }

        quantityText.apply {
            setTextSizePixel(SizeProvider.normalTextSize)
            setTextColor(ColorProvider.grayTextColor)
        }

        txtStartWrapping = IconTitleView(context).apply {
            setTextSize(SizeProvider.mediumTextSize)
            setTextColor(ColorProvider.accentColor)
            setIconLeft(IconProvider.giftIcon)
            setTitle(StringProvider.wrapping)
            setIconTintColor(ColorProvider.accentColor)
        }

        txtCustomText = IconTitleView(context).apply {
            setTextSize(SizeProvider.mediumTextSize)
            setTextColor(ColorProvider.accentColor)
            setIconLeft(IconProvider.customText)
            setTitle(StringProvider.customText)
            setIconTintColor(ColorProvider.accentColor)
        }

        itemNameText.apply {
            setTextSizePixel(SizeProvider.mediumTextSize)
            setTextColor(ColorProvider.grayTextColor)
        }

        errorText.apply {
            setTextSizePixel(SizeProvider.mediumTextSize)
            setTextColor(ColorProvider.errorCartTextColor)
        }

        // All four dividers share the border color; dividerTop is never hidden, and bind decides
        // the other three.
        dividerTop = (View(context).apply { setBackgroundColor(ColorProvider.grayBorder) })
        dividerMiddle = (View(context).apply { setBackgroundColor(ColorProvider.grayBorder) })
        dividerBottom = (View(context).apply { setBackgroundColor(ColorProvider.grayBorder) })
        dividerSide = (View(context).apply { setBackgroundColor(ColorProvider.grayBorder) })

        errorText.visibility = GONE

        val wrappingGifts = LinearLayout(context).apply { orientation = HORIZONTAL }
        selectGiftView = GiftSummaryView(context)

        customTextViewLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        /*
        Add wrappingGifts frame content
        1. TextView start wrapping
        2. divider vertical
        3. TextView custom text
         */
        startWrappingFrame.addView(
            txtStartWrapping,
            ParamsProvider.Frame.wrapContent().margins(
                0,
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding
            ).gravity(Gravity.CENTER)
        )
        customTextFrame.addView(
            txtCustomText,
            ParamsProvider.Frame.wrapContent().margins(
                0,
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding
            ).gravity(Gravity.CENTER)
        )
        wrappingGifts.addView(startWrappingFrame, ParamsProvider.Linear.availableWidthParams())
        // dividerSide is a 2dp vertical line between the two action frames, stretched to the row's
        // height.
        wrappingGifts.addView(dividerSide, ParamsProvider.Linear.get(SizeProvider.dpToPx(2), ViewGroup.LayoutParams.MATCH_PARENT))
        wrappingGifts.addView(customTextFrame, ParamsProvider.Linear.availableWidthParams())

        // define default states
        selectGiftView.visibility = GONE
        startWrappingFrame.visibility = GONE
        customTextFrame.visibility = GONE

        dividerMiddle.visibility = GONE
        dividerBottom.visibility = GONE

        dataContainerItem.apply {
            addView(productName, ParamsProvider.Linear.defaultParams())
            addView(itemNameText,
                ParamsProvider.Linear.defaultParams()
                    .margin(0, SizeProvider.verySmallPadding, 0, 0)
            )
            addView(quantityText,
                ParamsProvider.Linear.defaultParams().margin(0, SizeProvider.smallPadding, 0, 0)
            )
            addView(
                errorText,
                ParamsProvider.Linear.wrapContent().margin(
                    0,
                    SizeProvider.verySmallPadding,
                    0,
                    SizeProvider.generalPadding
                )
            )
        }

        // Vertical order: product row, top divider, gift summary, middle divider, custom text
        // rows, bottom divider, action row, so the middle and bottom dividers frame the custom
        // text list.
        addView(itemsContainer, ParamsProvider.Linear.defaultParams())

        addView(dividerTop, ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.dpToPx(2)))

        addView(
            selectGiftView,
            ParamsProvider.Linear.defaultParams()
                .margin(0, SizeProvider.normalPadding, 0, SizeProvider.normalPadding)
        )
        addView(
            dividerMiddle,
            ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.dpToPx(2))
        )
        addView(
            customTextViewLayout,
            ParamsProvider.Linear.defaultParams()
                .margin(0, SizeProvider.normalPadding, 0, SizeProvider.normalPadding)
        )
        addView(
            dividerBottom,
            ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.dpToPx(2))
        )
        addView(wrappingGifts, ParamsProvider.Linear.defaultParams())

        // Set background with border and rounded corners
        background = DrawableBuilder()
            .strokeWidth(SizeProvider.dpToPx(2))
            .strokeColor(ColorProvider.grayBorder)
            .cornerRadius(SizeProvider.selectImageRadius.toInt())
            .build()
    }
    /**
     * Only custom text rows use this, and there the cart is already known to be non-null, so it
     * forwards straight to openDialog with the same callback bundle.
     */
    private fun onItemOpenDialog(
        externalData: TelsaTiaExternalData,
        cart: LocalCart,
        view: View
    ) {
        externalData.openDialog(cart, externalData)
    }

    /**
     * position is the card position passed to bind; index is the entry's index in the cart's whole
     * gift list, not its index among custom text rows only.
     */
    private fun onDeleteCustomView(
        cart: LocalCart,
        externalData: TelsaTiaExternalData,
        position: Int,
        index: Int,
        view: View
    ) {
        externalData.deleteCustomView(cart, position, index)
    }

    /**
     * Tapping the gift summary and tapping start wrapping both go to giftAct; a null cart makes
     * either a no-op.
     */
    private fun onSelectGift(
        cart: LocalCart?,
        externalData: TelsaTiaExternalData,
        position: Int,
        view: View
    ) {
        cart?.let {
            externalData.giftAct(cart, position)
        }
    }

    private fun onOpenDialog(
        cart: LocalCart?,
        externalData: TelsaTiaExternalData,
        view: View
    ) {
        cart?.let {
            externalData.openDialog(cart, externalData)
        }
    }

    /**
     * Wired to the summary's icon, so it removes through delete with the card position.
     */
    private fun onDeleteItem(
        cart: LocalCart?,
        externalData: TelsaTiaExternalData,
        position: Int,
        view: View
    ) {
        cart?.let {
            externalData.delete(cart, position)
        }
    }

    private fun onStartWrappingClick(
        cart: LocalCart?,
        externalData: TelsaTiaExternalData,
        position: Int,
        view: View
    ) {
        cart?.let {
            externalData.giftAct(cart, position)
        }
    }

    /**
     * Pops the back stack down to addToCartFragment and keeps that destination, then opens product
     * detail on the customizations page; any exception from either step is logged and swallowed.
     */
    private fun onCustomizeClick(
        telsaTiaItemView: TelsaTiaItemView,
        cart: LocalCart?,
        view: View
    ) {
        try {
            NavigationHelper.findNavController(telsaTiaItemView).popBackStack(R.id.addToCartFragment, false)
            // args is null when the cart, its sku or the sku id is null, and navigate then gets a
            // null bundle.
            val args = cart?.sku?.let { sku ->
                sku.id?.let { id ->
                    ProductDetailFragmentArgs(
                        id = sku.product.productId.toString(),
                        skuId = id,
                        page = Page.CUSTOMIZATIONS
                    )
                }
            }
            NavigationHelper.findNavController(telsaTiaItemView).navigate(R.id.productDetailFragment, args?.toBundle())
        } catch (e: Exception) {
            Log.e("TelsaTiaItemView", "Navigation to product detail failed", e)
        }
    }

    /**
     * Fills the card from one cart line. The view may be bound again, so everything bind turns on
     * is reset first. Each call also rebuilds the custom text rows and replaces every listener
     * with ones that capture the new cart and position.
     */
    fun bind(
        value: LocalCart?,
        externalData: TelsaTiaExternalData,
        position: Int
    ) {
        errorText.visibility = GONE
        value?.sku?.let {
            val item = it
            // Only the first media entry is loaded; with an empty list loadMediaPreDraw is not
            // called.
            it.media?.let {
                item.media?.getOrNull(0)?.let { media ->
                    productImage.loadMediaPreDraw(media)
                }
            }
        }
        // The summary first gets the full gift list; when wrapping or card gifts exist, it is set
        // up again below with only those.
        selectGiftView.setup(value?.gift)
        productName.text = value?.sku?.product?.productName
        itemNameText.text = value?.sku?.name
        if (value != null) {
            // A count above 1 uses the plural string: count 3 gives "3 " plus checkoutItems, while
            // 1 or 0 uses checkoutItem.
            quantityText.text = "${value.count} ${
                if (value.count > 1) {
                    StringProvider.checkoutItems
                } else {
                    StringProvider.checkoutItem
                }
            }"
        }

        // Back to the hidden defaults, with dividerSide shown, and old custom text rows are
        // removed before any new ones are added.
        selectGiftView.visibility = GONE
        startWrappingFrame.visibility = GONE
        customTextFrame.visibility = GONE
        customTextViewLayout.visibility = GONE
        dividerSide.visibility = VISIBLE
        customTextViewLayout.removeAllViews()

        dividerMiddle.visibility = GONE
        dividerBottom.visibility = GONE

        // isNullOrEmpty also covers a null value, so a missing cart leaves errorText hidden.
        if (!value?.errorMessage.isNullOrEmpty()) {
            errorText.visibility = VISIBLE
            errorText.text = value?.errorMessage
        }

        // Handle custom text items
        val gifts = value?.gift
        // Without a cart or gifts, the section logic below is skipped and every gift section stays
        // hidden.
        if (value != null && !gifts.isNullOrEmpty()) {

            // One gift entry can land in both lists: an entry with a card and a custom text counts
            // as wrapping and as custom text.
            val giftWrapping = gifts.filter {
                it?.wrapping != null || it?.card != null
            }
            val giftCustomText = gifts.filter {
                it?.customtext != null
            }

            // Only true counts; a null isCustomizable takes the else branch.
            if (value.sku?.product?.isCustomizable == true) {

                // There is no custom text yet, so the custom text action is offered instead of
                // rows.
                if(giftCustomText.isEmpty()) {
                    customTextFrame.visibility = VISIBLE
                }else {
                    dividerSide.visibility = GONE
                    customTextViewLayout.visibility = VISIBLE
                    var hasAnyItem = false
                    // Iterates the whole gift list so each row keeps its entry's index: with gifts
                    // [wrapping, text, text], the rows bind indexes 1 and 2 and show the numbers 2
                    // and 3.
                    gifts.forEachIndexed { index, giftItem ->
                        if (giftItem?.customtext != null) {
                            val customTextItem = CustomTextItemView(context)

                            giftItem.customtext?.let {
                                customTextItem.bind(index, it)
                            }
                            val dividerVertical = View(context)
                            dividerVertical.setBackgroundColor(ColorProvider.grayBorder)
                            // A divider goes before every row except the first, so rows are
                            // separated but never framed.
                            if (hasAnyItem) {
                                customTextViewLayout.addView(
                                    dividerVertical,
                                    ParamsProvider.Linear.get(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        SizeProvider.dpToPx(2)
                                    ).margins(0, SizeProvider.smallPadding, 0, SizeProvider.smallPadding)
                                )
                            }
                            customTextViewLayout.addView(
                                customTextItem,
                                ParamsProvider.Linear.defaultParams()
                            )
                            // Tapping a row opens the dialog; tapping its delete icon passes this
                            // entry's gift-list index.
                            customTextItem.setOnClickListener {
                                onItemOpenDialog(externalData, value, it)
                            }
                            customTextItem.iconView.setOnClickListener { x ->
                                onDeleteCustomView(value, externalData, position, index, x)
                            }
                            hasAnyItem = true
                        }
                    }
                }

            } else {
                // if item is NOT customizable, force remove custom text from gifts
                gifts.forEach { giftItem ->
                    giftItem?.customtext = null
                }
            }

            // Show section based on whether there are wrapping or card gifts
            if (giftWrapping.isNotEmpty()) {
                // Case: there are wrapping or card gifts → show selectGiftView
                selectGiftView.visibility = VISIBLE
                // dividerMiddle separates the summary from what follows; the divider block below
                // may still hide it.
                dividerMiddle.visibility = VISIBLE
                selectGiftView.setup(giftWrapping)
                // Wrapping exists, so start wrapping stays hidden and no side divider is needed.
                dividerSide.visibility = GONE
            } else {
                // Case: no wrapping or card gifts → show start wrapping
                startWrappingFrame.visibility = VISIBLE
            }

            //Handle logic of gift options and dividers
            dividerBottom.visibility = VISIBLE
            // Both dividers start on, and each case below prunes them by which action frames are
            // showing. customTextFrame shows only for a customizable product without custom text,
            // and startWrappingFrame only when there are no wrapping or card gifts.
            dividerMiddle.visibility = VISIBLE
            // Only start wrapping shows. For example, with a customizable product that has custom
            // text rows and no wrapping, the bottom divider sits between the rows and the action.
            // When isCustomizable is false, nothing sits above the action, so that divider goes
            // too.
            if (customTextFrame.visibility == GONE && startWrappingFrame.visibility == VISIBLE) {
                dividerMiddle.visibility = GONE
                dividerSide.visibility = GONE
                if(value.sku?.product?.isCustomizable == false) {
                    dividerBottom.visibility = GONE
                }
            }else if(customTextFrame.visibility == VISIBLE && startWrappingFrame.visibility == GONE) {
                // Only the custom text action shows, below the summary and its middle divider, so
                // no bottom divider is needed.
                dividerBottom.visibility = GONE
                dividerSide.visibility = GONE
            }else if(customTextFrame.visibility == VISIBLE && startWrappingFrame.visibility == VISIBLE) {
                // Both actions show side by side with dividerSide between them, and nothing above
                // them needs a horizontal divider.
                dividerBottom.visibility = GONE
                dividerMiddle.visibility = GONE
            } else if (customTextFrame.visibility == GONE && startWrappingFrame.visibility == GONE) {
                // Neither action shows, so wrapping gifts exist; a customizable product here also
                // has custom text rows, and the middle divider separates them from the summary.
                if (value.sku?.product?.isCustomizable == true) {
                    dividerBottom.visibility = GONE
                    dividerMiddle.visibility = VISIBLE
                }else {
                    dividerBottom.visibility = GONE
                    dividerMiddle.visibility = GONE
                }
            }
        }

        // click listeners
        selectGiftView.setOnClickListener {
            // Listeners are set on every bind and capture this call's value and position,
            // replacing those from a previous bind.
            onSelectGift(value, externalData, position, it)
        }
        txtCustomText.setOnClickListener {
            onOpenDialog(value, externalData, it)
        }
        selectGiftView.iconView.setOnClickListener {
            onDeleteItem(value, externalData, position, it)
        }
        startWrappingFrame.setOnClickListener {
            onStartWrappingClick(value, externalData, position, it)
        }
        // The whole card uses a debounced listener that opens product customizations through
        // onCustomizeClick.
        ViewClickUtil.setDebouncedClickListener(this) {
            onCustomizeClick(this, value, it)
        }
    }
}
