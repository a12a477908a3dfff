/*
 * Builds one gift option as a vertical Android view: a wrapping-paper header with a chevron, a
 * horizontal list of wrapping choices (or an error notice when that list is empty), a gift-card
 * header, and to/from/message input fields. Tapping a wrapping and editing a field both end in
 * changeWrap, so the owner can react; field focus changes go to focusCallBack. bindGift copies a
 * stored Gift back into the wrapping flags and the fields. The two toggle methods collapse and
 * expand their sections with an animated height and cache the measured height on their first call,
 * so they should run only after layout.
 */
package com.lanrevan.dabdoob.presenter.ui.giftOption.items

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import app.callback.NoArgAction
import app.callback.SingleArgAction
import app.image.IconContainerView
import app.widget.InputField
import app.widget.TitleTextView

import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory

import checkout.items.WrappingItemView

import com.lanrevan.dabdoob.core.entity.Gift
import com.lanrevan.dabdoob.core.entity.Wrapping
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

import anim.ViewAnimations

import top.defaults.drawabletoolbox.DrawableBuilder

@SuppressLint("ViewConstructor")
class GiftCell(context: Context,
               wrappings: List<Wrapping>,
               pos: Int?,
               isIconShow: Boolean,
               val changeWrap: () -> Unit,
               val focusCallBack: (Float) -> Unit): LinearLayout(context) {

    /**
     * Assigned by setData, which init calls, so it is set once construction ends. The selected and
     * isLastSelected flags are changed in place on these Wrapping objects.
     */
    lateinit var currentWrapList: List<Wrapping>
    /**
     * Holds the previous choice while a new one is picked, so that the old item can be flagged
     * isLastSelected, and is then replaced by the new choice.
     */
    var wrappingSelected: Wrapping? = null
    var selectedWrapping: Wrapping? = null

        //  #### HEADER LAYOUT #####
    private var wrapHeight = 0
    /**
     * Cached height of giftEditLayout. A value of 0 means it has not been measured yet.
     */
    var hGift = 0
    val headerLayout = RelativeLayout(context)
    val wrapTitle = TitleTextView(context)
    var icon = IconContainerView(context)
    /**
     * Starts true because the wrapping list is shown expanded, matching the -90 chevron rotation.
     */
    var openWrap = true

    private var wrapContainer = FrameLayout(context)
    val recyclerView = RecyclerView(context)

        //  #### GIFT LAYOUT #####
    private val giftLayout = RelativeLayout(context)
    var iconGift = IconContainerView(context)
    private var giftOpen = true
    /**
     * True when all three card fields are empty, or when each one meets its minimum length;
     * recomputed on every field change.
     */
    var btnActive = true

    val giftTitle = TitleTextView(context)
    private val giftEditLayout = LinearLayout(context)
    private val nameRow = LinearLayout(context)
    /**
     * Each field's change callback checks that field (t) against its minimum length and then calls
     * changeWrap. The to and from fields need 2 characters, the message needs 3.
     */
    val toEdit = InputField(context, focusCallBack, { t, c ->
        validateEdit(t, StringProvider.minimumCharError("2"), 2)
        changeWrap()
    })
    val fromEdit = InputField(context, focusCallBack, { t, c ->
        validateEdit(t, StringProvider.minimumCharError("2"), 2)
        changeWrap()
    })
    val messageEdit = InputField(context, focusCallBack, { t, c ->
        validateEdit(t, StringProvider.minimumCharError("3"), 3)
        changeWrap()
    })
    val line = View(context)
    var adapter = GiftCardAdapter()
    var errorMessage = TitleTextView(context)

    init {
        orientation = VERTICAL

//  ---      <editor-fold desc="HEADER">           ---
        wrapTitle.setTextSizePixel(SizeProvider.largeTextSize)
        wrapTitle.setTextColor(ColorProvider.blackTextColor)
        icon.setIcon(IconProvider.chevronRight)

        iconGift.setIcon(IconProvider.chevronRight)

        // A null pos gives a title with no number; a pos of 2 appends "2" to the wrappingPaper
        // string.
        wrapTitle.setText("${StringProvider.wrappingPaper}${pos ?: ""}")
        giftTitle.setText("${StringProvider.giftCard}${pos ?: ""}")
        giftTitle.setTextSizePixel(SizeProvider.largeTextSize)
        giftTitle.setTextColor(ColorProvider.blackTextColor)
        line.setBackgroundColor(ColorProvider.grayBorder)

        headerLayout.addView(wrapTitle,
            ParamsProvider.Relative
                .wrapContent()
                .margins(SizeProvider.normalPadding, SizeProvider.largePadding, SizeProvider.normalPadding, 0)
        )
        headerLayout.addView(icon,
            ParamsProvider.Relative.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize)
                .margins(SizeProvider.normalPadding, SizeProvider.largePadding, SizeProvider.normalPadding, 0)
                .alignParentEnd()
        )
        // Both chevrons stay hidden unless isIconShow is true. Their click listeners then can't be
        // tapped, so toggling happens only through direct calls.
        icon.visibility = GONE
        iconGift.visibility = GONE
        if (isIconShow) {
            icon.visibility = VISIBLE
            iconGift.visibility = VISIBLE
        }
        addView(headerLayout, ParamsProvider.Linear.defaultParams())
//      ---      </editor-fold>           ---

        //   ### errorMessage ###
        errorMessage.setTextSizePixel(SizeProvider.mediumTextSize)
        errorMessage.setPadding(SizeProvider.normalPadding)
        errorMessage.setTextColor(ColorProvider.errorCartTextColor)
        errorMessage.setText(StringProvider.noWrappingPaperAvailable)
        errorMessage.background = DrawableBuilder()
            .solidColor(ColorProvider.errorCartBackColor)
            .cornerRadius(SizeProvider.selectImageRadius.toInt())
            .build()

        wrapContainer.addView(recyclerView, ParamsProvider.Frame.defaultParams().margins(0, SizeProvider.generalMargin, 0, 0))
        // errorMessage shares the FrameLayout with the list. setData shows it only when there are
        // no wrappings.
        wrapContainer.addView(errorMessage, ParamsProvider.Frame.defaultParams().margins(SizeProvider.normalPadding))
        errorMessage.visibility = GONE
        addView(wrapContainer, ParamsProvider.Linear.defaultParams())

        giftLayout.addView(giftTitle,
            ParamsProvider.Relative
                .wrapContent()
                .margins(SizeProvider.normalPadding, SizeProvider.largePadding, SizeProvider.largePadding, 0)
        )
        giftLayout.addView(iconGift,
            ParamsProvider.Relative.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize)
                .margins(SizeProvider.normalPadding, SizeProvider.largePadding, SizeProvider.normalPadding, 0)
                .alignParentEnd()
        )
        addView(giftLayout, ParamsProvider.Linear.defaultParams())
        addView(giftEditLayout, ParamsProvider.Linear.defaultParams())
        addView(line, ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.oneUnit).margins(SizeProvider.normalPadding, SizeProvider.largePadding, SizeProvider.normalPadding, 0))


        giftEditLayout.orientation = LinearLayout.VERTICAL
        giftEditLayout.addView(nameRow, ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding, 0))
        giftEditLayout.addView(messageEdit,
            ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding, 0))
        nameRow.orientation = LinearLayout.HORIZONTAL
        // With weight 1f each, the two fields split the row equally. Half of generalMargin on each
        // inner side adds up to one full margin between them.
        nameRow.addView(fromEdit, ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).margins(0, 0, SizeProvider.generalMargin / 2, 0).gravity(Gravity.TOP))
        nameRow.addView(toEdit, ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).margins(SizeProvider.generalMargin / 2, 0, 0, 0).gravity(Gravity.TOP))

//      ---      <editor-fold desc="RECYCLER_VIEW">           ---

        recyclerView.layoutManager = LayoutManagerFactory.createLayoutManager(context, RecyclerView.HORIZONTAL)
        // Runs after errorMessage is attached, so the empty-list visibility that setData sets
        // applies to the view in place.
        setData(wrappings)
        // Lets items scroll into the padded edge instead of being cut off at it.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(SizeProvider.normalPadding, 0, SizeProvider.verySmallPadding, 0)

//      ---      </editor-fold>           ---

        toEdit.setHint(StringProvider.checkoutTo)
        fromEdit.setHint(StringProvider.checkoutFrom)
        messageEdit.setHint(StringProvider.message)

        // The keyboard moves through to, then from, then message, and the message field ends with
        // Done.
        toEdit.textInputLayout.nextFocusDownId = fromEdit.textInputEditText.id
        fromEdit.textInputLayout.nextFocusDownId = messageEdit.textInputEditText.id
        toEdit.textInputEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        fromEdit.textInputEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        messageEdit.textInputEditText.imeOptions = EditorInfo.IME_ACTION_DONE

        // -90 is the expanded state. Collapsing sets 90, and expanding sets -90 again.
        icon.rotation = -90F
        icon.setOnClickListener { toggleWrapList() }

        iconGift.rotation = -90F
        iconGift.setOnClickListener { toggleGiftEdit() }
    }

    /**
     * If all three texts are empty the card counts as optional and the flag stays true. Otherwise
     * every field must meet its minimum: to "Al", from "", message "" fails on from, so the flag
     * becomes false.
     */
    private fun updateBtnActive(to: String, from: String, message: String) {
        btnActive = true
        if (to.isNotEmpty() || from.isNotEmpty() || message.isNotEmpty()) {
            if (to.length < 2)
                btnActive = false
            if (from.length < 2)
                btnActive = false
            if (message.length < 3)
                btnActive = false
        }
    }

    /**
     * Works on trimmed text and shows an error only for non-empty text that is too short, so "A"
     * against a minimum of 2 errors but "" does not. When all three fields are empty, every style
     * is reset and the edited field gets the accent style. The true set at the start is always
     * overwritten by updateBtnActive.
     */
    private fun validateEdit(customTextInputLayout: InputField, message: String, minimumChar: Int) {
        btnActive = true
        val t = customTextInputLayout.getText().trim()
        if (t.isNotEmpty() && t.length < minimumChar) {
            customTextInputLayout.showError(message)
            customTextInputLayout.setBgWhenFocus = false
        } else {
            customTextInputLayout.setBgWhenFocus = true
        }

        val toText = toEdit.getText().trim()
        val fromText = fromEdit.getText().trim()
        val messageText = messageEdit.getText().trim()

        if (toText.isEmpty() && fromText.isEmpty() && messageText.isEmpty()) {
            toEdit.setBgWhenFocus = true
            fromEdit.setBgWhenFocus = true
            messageEdit.setBgWhenFocus = true
            toEdit.setNormalStyle()
            fromEdit.setNormalStyle()
            messageEdit.setNormalStyle()
            customTextInputLayout.setAccentStyle()
        }

        updateBtnActive(toText, fromText, messageText)
    }

    fun isBtnActive() = btnActive

    /**
     * The height is measured on the first call; if the view is not laid out yet it reads 0 and is
     * measured again next time. With isCheckOpen, an open section is left as it is and a closed
     * one expands, so the state always ends open.
     */
    fun toggleGiftEdit(isCheckOpen: Boolean = false) {
        if (hGift == 0)
            hGift = giftEditLayout.height
        if (giftOpen) {
            if (!isCheckOpen) {
                ViewAnimations.animateHeightWithFade(giftEditLayout, form = hGift, to = 0)
                iconGift.rotation = 90F
            }
        } else {
            // After growing to the fixed hGift, the height goes back to wrap content so it no
            // longer stays pinned to the cached value.
            val action = NoArgAction {
                // Reset the height to wrap content after expanding
                val params = giftEditLayout.layoutParams as ViewGroup.LayoutParams
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                giftEditLayout.layoutParams = params
            }
            ViewAnimations.animateHeightWithFade(giftEditLayout, form = 0, to = hGift, act0 = action)
            iconGift.rotation = -90F
        }
        // Flip first, then force true when isCheckOpen is set. That makes a check-open call on an
        // open section a no-op.
        giftOpen = !giftOpen
        if (isCheckOpen)
            giftOpen = true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun bindGift(gift: Gift?) {
        gift?.wrapping?.let{
            currentWrapList.forEach {
                it.selected = false
                it.isLastSelected = false
            }
            currentWrapList.firstOrNull { it.id == gift.wrapping!!.id }?.selected = true
            // This must run before the next line, because it flags the item that was selected
            // before this bind.
            currentWrapList.firstOrNull { it == wrappingSelected }?.isLastSelected = true
            wrappingSelected = currentWrapList.firstOrNull { it.id == gift.wrapping!!.id }
            adapter.notifyDataSetChanged()
            selectedWrapping = currentWrapList.firstOrNull { it.id == gift.wrapping!!.id }
        }
        gift?.card?.let {
            toEdit.setText(it.to)
            fromEdit.setText(it.from)
            messageEdit.setText(it.message)
            toEdit.setGrayHintColor()
            fromEdit.setGrayHintColor()
            messageEdit.setGrayHintColor()
        }
    }

    /**
     * Same cache-and-flip pattern as toggleGiftEdit. On expand, the adapter is refreshed once the
     * animation ends.
     */
    fun toggleWrapList(isCheckOpen: Boolean = false) {
        if (wrapHeight == 0)
            wrapHeight = wrapContainer.height
        if (openWrap) {
            if (!isCheckOpen) {
                ViewAnimations.animateHeightWithFade(wrapContainer, form = wrapHeight, to = 0)
                icon.rotation = 90F
            }
        } else {
            val action = NoArgAction {
                adapter.notifyDataSetChanged()
            }
            ViewAnimations.animateHeightWithFade(wrapContainer, form = 0, to = wrapHeight, act0 = action)
            icon.rotation = -90F
        }
        openWrap = !openWrap
        if (isCheckOpen)
            openWrap = true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(wrappings: List<Wrapping>) {
        currentWrapList = wrappings
        adapter = GiftCardAdapter()
        currentWrapList.forEach {
            adapter.addItem(WrappingItemView(context, object : SingleArgAction<Wrapping?> { override fun accept(item: Wrapping?) {
                currentWrapList.forEach { wrap ->
                    wrap.selected = false
                    wrap.isLastSelected = false
                }
                item?.let { currentWrapList.firstOrNull{ it == item }?.selected = true }
                currentWrapList.firstOrNull{ it == wrappingSelected }?.isLastSelected = true
                wrappingSelected = item
                adapter.notifyDataSetChanged()
                selectedWrapping = item
                changeWrap()
            } }), it)
        }
        // An empty list shows the no-wrapping notice in place of the list.
        errorMessage.visibility = if (wrappings.isEmpty()) VISIBLE else GONE
        // Swaps in the new adapter, so item views from any earlier call are no longer shown.
        recyclerView.adapter = adapter
    }
}
