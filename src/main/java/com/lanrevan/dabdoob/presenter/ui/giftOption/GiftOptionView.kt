/*
 * Builds the gift-option screen for one cart line: a switch row, the product row and a vertical
 * list of GiftCell entries where the user picks a wrapping and writes a gift card. bindGiftItem
 * stores the cart and wrapping list that later methods read, so it must run before save, cancel or
 * back are used. It computes the wrappings common to all items and shows either one shared cell or
 * one cell per unit, and the switch moves between the two through setGiftOptionChecked. On save,
 * the open flag picks the apply method that writes into localCart.gift; the cart then goes back to
 * the previous screen as JSON, and finishSelection pops this screen and reports a tracking event.
 */
package com.lanrevan.dabdoob.presenter.ui.giftOption

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.findNavController
import app.ui.bottombar.BottomBarLayout
import app.callback.NoArgAction
import checkout.items.CartItemView
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.entity.Gift
import com.lanrevan.dabdoob.core.entity.GiftCard
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.entity.Wrapping
import com.lanrevan.dabdoob.core.entity.WrappingList
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.switch_.SwitchView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.giftOption.items.GiftCell
import com.lanrevan.dabdoob.presenter.ui.gift_options_list.GiftOptionListFragment
import app.gift.GiftOptionFragmentArgs
import app.tracking.EventTracker
import app.widget.TitleTextView

/**
 * focusCallBack is not used here directly; it is handed to every GiftCell built in createGiftCell.
 */
@SuppressLint("ViewConstructor")
class GiftOptionView(context: Context, private val focusCallBack: (Float) -> Unit) : BottomBarLayout(context) {
    lateinit var scrollView: NestedScrollView
    lateinit var constraintLayout: LinearLayout
    private lateinit var switchLayout: FrameLayout
    private lateinit var txtSwitchTitle: TitleTextView
    private lateinit var switchView: SwitchView
    private lateinit var giftProductItemView: CartItemView
    private lateinit var itemLayout: LinearLayout
    private lateinit var localCart: LocalCart
    /**
     * Wrappings present in every item's list, filled in bindGiftItem; used for the shared cell.
     */
    private lateinit var mergeList: ArrayList<Wrapping>
    private lateinit var wrappingList: WrappingList
    /**
     * True while one cell per unit is shown; decides which apply method the save action runs and
     * what submitTelsaTia reports.
     */
    private var open = false
    /**
     * Guards the one-time creation of the extra per-unit cells, so toggling the switch again only
     * shows existing cells instead of adding duplicates.
     */
    private var initialized = false
    /**
     * Index 0 is the shared or first cell; in per-unit mode cell i is written to
     * localCart.gift[i]. Hidden cells stay in the list.
     */
    private val giftCellList by lazy { arrayListOf<GiftCell>() }
    /**
     * Set by finishSelection; when true, the back callback skips tracking.
     */
    private var cancelled = false
    /**
     * Whether the save button currently has its accent (active) style.
     */
    private var visibleButton = false

    init {
        setBackgroundColor(ColorProvider.white)
        setToolbarType(CustomToolbar.Toolbar.BACK_TOOLBAR, StringProvider.selectOptions)
        setConfirmDialog(
            title = "",
            denyTitle = StringProvider.cancelButton,
            acceptTitle = StringProvider.saveButton,
            denyAct = object : NoArgAction {
                override fun call() {
                    // Deny passes isInCancel = true, so the screen closes without tracking and
                    // marks the selection as cancelled.
                    finishSelection(isOpen(), true)
                }
            },
            acceptAct = object : NoArgAction {
                override fun call() {
                    // Each apply method shows field errors and returns false on the first invalid
                    // cell, which leaves the screen open.
                    val success = if (isOpen()) applyGiftCardsPerCell() else applySingleGiftCard()

                    // The cart is handed back only when every cell passes validation, and
                    // navigation waits for success too.
                    if (success)
                        findNavController().previousBackStackEntry?.savedStateHandle?.set(
                        GiftOptionListFragment.requestId,
                        Gson().toJson(localCart)
                    )

                    if (success)
                        finishSelection(isOpen(), false)
                }
            },
            backCallback = {
                if (!cancelled) {
                    // Plain back navigation reports the current mode unless the user already
                    // cancelled.
                    submitTelsaTia(isOpen())
                }
                findNavController().popBackStack()
            },
            changeCallback = {
                saveButton.shadowLayout.performClick()
            }
        )
        // The first toggle of the switch counts as a change and enables save; later toggles leave
        // the button as it is.
        switchView.setOnCheckedChangeListener(object : SwitchView.OnCheckedChangeListener {
            override fun onCheckedChanged(switchView: SwitchView, isChecked: Boolean) {
                setGiftOptionChecked(isChecked)
                if (!isVisibleButton()) {
                    saveButton.shadowLayout.applyAccentStyle()
                    setVisibleButton(true)
                }
            }
        })
        // Save starts disabled until the switch is toggled or validateAllCells finds every cell
        // active.
        saveButton.shadowLayout.applyDisabledStyle()
    }

    /**
     * Runs whenever any GiftCell reports a change, through the callback given in createGiftCell.
     * It checks every cell in giftCellList, hidden ones included, and enables save only if all of
     * them are active.
     */
    private fun validateAllCells() {
        visibleButton = true
        giftCellList.forEach {
            if (!it.isBtnActive()) {
                visibleButton = false
            }
        }
        if (visibleButton) {
            saveButton.shadowLayout.applyAccentStyle()
        } else {
            saveButton.shadowLayout.applyDisabledStyle()
        }
    }

    /**
     * Returns true when the field fails: empty or shorter than lenSize. For example, "A" with
     * lenSize 2 gives true, while "Al" gives false.
     */
    private fun validateGiftField(text: String, lenSize: Int): Boolean {
        val gift = localCart.gift
        if (text.isEmpty() || text.length < lenSize) {
            localCart.gift = gift
            return true
        }
        return false
    }

    /**
     * Switches to one cell per unit, optionally filling cells from saved gifts. It renumbers the
     * first cell, shows its icons and picks its wrappings, then builds or unhides the remaining
     * cells.
     */
    private fun setupGiftCells(gifts: ArrayList<Gift?>? = null) {
        open = true

        giftCellList.first().let { giftCell ->

            // Number the first cell's titles
            giftCell.wrapTitle.text = giftCell.wrapTitle.text.toString().replace("1", "").replace("۱", "")
            giftCell.giftTitle.text = giftCell.giftTitle.text.toString().replace("1", "").replace("۱", "")
            // The wrap title gets a literal 1, while the gift title gets StringProvider.one.
            giftCell.wrapTitle.text = "${giftCell.wrapTitle.text}1"
            giftCell.giftTitle.text = "${giftCell.giftTitle.text}${StringProvider.one}"
            giftCell.icon.visibility = View.VISIBLE
            giftCell.iconGift.visibility = View.VISIBLE

            run {
                // The first cell uses mergeList when item 0 offers exactly as many wrappings as
                // the merged list; otherwise it uses item 0's own list.
                val wrapItems = if (!wrappingList.wrapable && wrappingList.items.isEmpty()) {
                    arrayListOf<Wrapping>()
                } else {
                    if (wrappingList.items[0].wrappings.size == mergeList.size)
                        mergeList
                    else {
                        wrappingList.items[0].wrappings
                    }
                }

                giftCell.setData(wrapItems)
                gifts?.let {
                    giftCell.bindGift(gifts.first())
                }
            }

            if (!initialized) {
                initialized = true
                // Creates count - 1 cells numbered from 2. For example, count 3 runs i = 0, 1 and
                // creates cells 2 and 3 with the wrappings of items[1] and items[2].
                for (i in 0 until localCart.count - 1) {

                    val wrapItems = if (!wrappingList.wrapable && wrappingList.items.isEmpty()) {
                        arrayListOf<Wrapping>()
                    } else {
                        wrappingList.items[i + 1].wrappings
                    }

                    giftCellList.add(createGiftCell(wrapItems, i + 2, true))
                    // A saved gift is bound only if it holds a wrapping or a card, so empty
                    // entries leave the cell blank.
                    if (gifts != null && (gifts[i + 1]?.wrapping != null || gifts[i + 1]?.card != null)) {
                        giftCellList.last().bindGift(gifts[i + 1])
                    }

                }
            } else {
                // The cells already exist, so all of them are made visible again.
                giftCellList.forEach {
                    it.visibility = View.VISIBLE
                }
            }

        }
    }

    /**
     * Returns to the single shared cell. That cell gets the plain titles and the merged wrappings,
     * and the other cells are hidden, not removed, so their input comes back on the next expand.
     */
    private fun resetToSingleCell() {
        giftCellList.first().let { giftCell ->
            giftCell.wrapTitle.text = StringProvider.wrappingPaper
            giftCell.giftTitle.text = StringProvider.giftCard

            run {
                val wrapItems = if (!wrappingList.wrapable && wrappingList.items.isEmpty()) {
                    arrayListOf<Wrapping>()
                } else {
                    mergeList
                }

                giftCell.setData(wrapItems)
                giftCell.icon.visibility = View.GONE
                giftCell.iconGift.visibility = View.GONE
                // Both toggles are called with true when returning to the single shared cell.
                giftCell.toggleGiftEdit(true)
                giftCell.toggleWrapList(true)
            }

            giftCellList.forEachIndexed { index, giftCell ->
                if (index != 0)
                    giftCell.visibility = View.GONE
            }

            open = false
        }
    }

    /**
     * Adds the cell to itemLayout at once, so screen order matches giftCellList order. Each cell
     * reports changes back through validateAllCells.
     */
    private fun createGiftCell(wrapping: List<Wrapping>, pos: Int? = null, isIconShow: Boolean = false): GiftCell {
        val giftCell = GiftCell(context, wrapping, pos, isIconShow, { validateAllCells() }, focusCallBack)
        itemLayout.addView(giftCell, ParamsProvider.Linear.defaultParams())
        return giftCell
    }

    /**
     * Builds scrollView > vertical constraintLayout > switch row, product row and itemLayout,
     * where the gift cells go.
     */
    override fun createContentView(): View {

        scrollView = NestedScrollView(context)
        constraintLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        switchLayout = FrameLayout(context)
        txtSwitchTitle = TitleTextView(context)
        switchView = SwitchView(context)
        giftProductItemView = CartItemView(context)
        itemLayout = LinearLayout(context)

        constraintLayout.id = View.generateViewId()
        scrollView.id = View.generateViewId()
        switchLayout.id = View.generateViewId()
        itemLayout.apply {
            orientation = LinearLayout.VERTICAL
            id = View.generateViewId()
        }

        switchLayout.addView(
            txtSwitchTitle,
            ParamsProvider.Frame.wrapContent().gravity(Gravity.START or Gravity.CENTER_VERTICAL)
        )
        switchLayout.addView(
            switchView,
            ParamsProvider.Frame.get(SizeProvider.dpToPx(50), LinearLayout.LayoutParams.WRAP_CONTENT)
                .gravity(Gravity.END or Gravity.CENTER_VERTICAL)
        )

        constraintLayout.addView(
            switchLayout, ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0)
        )
        constraintLayout.addView(
            giftProductItemView,
            ParamsProvider.Linear.defaultParams().margins(0, SizeProvider.largePadding, 0, 0)
        )
        constraintLayout.addView(itemLayout, ParamsProvider.Linear.defaultParams())

        txtSwitchTitle.setTextSizePixel(SizeProvider.mediumTextSize)
        txtSwitchTitle.setTextColor(ColorProvider.grayTextColor)
        txtSwitchTitle.text = StringProvider.differentOptions

        scrollView.addView(constraintLayout)

        // Posted so that saveButton.height is measured; the padding keeps content clear of the
        // toolbar at the top and the save button at the bottom.
        toolBar.post {
            scrollView.setPadding(
                0,
                SizeProvider.toolbarH + SizeProvider.normalPadding,
                0,
                saveButton.height + SizeProvider.smallPadding
            )
        }
        return scrollView
    }

    /**
     * Called by the switch listener and by bindGiftItem. Only the checked path uses gifts, to fill
     * cells.
     */
    fun setGiftOptionChecked(isChecked: Boolean, gifts: ArrayList<Gift?>? = null) {
        if (isChecked) {
            setupGiftCells(gifts)
        } else {
            resetToSingleCell()
        }
    }

    fun finishSelection(isSubmit: Boolean, isInCancel: Boolean) {
        // Read before popping; with no gift list this is false.
        val hasWrappingJob = localCart.gift?.any { it?.wrapping != null } ?: false

        cancelled = isInCancel
        findNavController().popBackStack()
        // Tracking happens only on save, and only when at least one unit has a wrapping.
        if (hasWrappingJob && !isInCancel)
            submitTelsaTia(isSubmit)
    }

    /**
     * Builds lists with one entry per gift entry. withoutWrapList is true where that entry has a
     * wrapping, whose id is also added to giftMessageList, and withoutGiftCardList is true where a
     * card exists with a null or empty 'to'. For example, gifts [wrapping w1 with card to "",
     * null] give [true, false], [true, false] and [w1 id], so giftMessageList can be shorter than
     * the others.
     */
    fun submitTelsaTia(withGift: Boolean) {
        val giftMessageList = arrayListOf<String>()
        val withoutGiftCardList = arrayListOf<Boolean>()
        val withoutWrapList = arrayListOf<Boolean>()

        localCart.gift?.forEachIndexed { _, gift ->

            if (gift?.wrapping != null) {
                withoutWrapList.add(true)
                giftMessageList.add(gift.wrapping!!.id)
            } else {
                withoutWrapList.add(false)
            }

            if (gift?.card != null) {
                if (gift.card?.to.isNullOrEmpty()) {
                    withoutGiftCardList.add(true)
                } else {
                    withoutGiftCardList.add(false)
                }
            } else {
                withoutGiftCardList.add(false)
            }
        }

        EventTracker
            .trackGiftWrap(
                withoutWrapList,
                withoutGiftCardList,
                giftMessageList,
                localCart.sku.product.productId.toString(),
                localCart.sku.id,
                withGift
            )

    }

    /**
     * Reads the trimmed fields of cell 0; if all three are empty, the card is null. Otherwise 'to'
     * and 'from' need at least 2 characters and the message at least 3. Every failing field shows
     * its error before false is returned, so the user sees all problems at once.
     */
    fun applySingleGiftCard(): Boolean {
        giftCellList.let { giftCellList ->
            val gCell = giftCellList[0]
            val to = gCell.toEdit.getText().trim().toString()
            val from = gCell.fromEdit.getText().trim().toString()
            val message = gCell.messageEdit.getText().trim().toString()

            val giftCard = if (to.isNotEmpty() || from.isNotEmpty() || message.isNotEmpty()) {
                var valid = true
                if (to.isEmpty() || to.length < 2) {
                    gCell.toEdit.showError(StringProvider.minimumCharError("2"))
                    valid = false
                }
                if (from.isEmpty() || from.length < 2) {
                    gCell.fromEdit.showError(StringProvider.minimumCharError("2"))
                    valid = false
                }
                if (message.isEmpty() || message.length < 3) {
                    gCell.messageEdit.showError(StringProvider.minimumCharError("3"))
                    valid = false
                }
                if (!valid)
                    return false
                GiftCard(from, message, to)
            } else {
                null
            }

            // The same GiftCard instance and the cell's selected wrapping are written to each of
            // the first count entries; with no gift list, nothing is written.
            for (i in 0 until localCart.count) {
                localCart.gift?.get(i)?.card = giftCard
                localCart.gift?.get(i)?.wrapping = gCell.selectedWrapping
            }
        }
        return true
    }

    /**
     * Same rules as applySingleGiftCard, but per cell: cell n fills gift entry n. The return
     * inside the inlined forEach leaves the whole method, and entries for earlier cells have
     * already been written by then.
     */
    fun applyGiftCardsPerCell(): Boolean {
        var index = 0
        var valid: Boolean
        giftCellList.forEach { gCell ->
            valid = true
            val to = gCell.toEdit.getText().trim().toString()
            val from = gCell.fromEdit.getText().trim().toString()
            val message = gCell.messageEdit.getText().trim().toString()

            val giftCard = if (to.isNotEmpty() || from.isNotEmpty() || message.isNotEmpty()) {
                if (validateGiftField(to, 2)) {
                    gCell.toEdit.showError(StringProvider.minimumCharError("2"))
                    valid = false
                }
                if (validateGiftField(from, 2)) {
                    gCell.fromEdit.showError(StringProvider.minimumCharError("2"))
                    valid = false
                }
                if (validateGiftField(message, 3)) {
                    gCell.messageEdit.showError(StringProvider.minimumCharError("3"))
                    valid = false
                }
                if (!valid)
                    return false
                GiftCard(from, message, to)
            } else {
                null
            }

            localCart.gift?.get(index)?.card = giftCard
            localCart.gift?.get(index)?.wrapping = gCell.selectedWrapping
            index++
        }
        return true
    }

    fun isOpen() = open

    fun isVisibleButton() = visibleButton

    /**
     * Sets up the screen from the navigation args. It computes mergeList, picks shared or per-unit
     * mode from the saved gifts and wrapping data, then applies two overrides at the end.
     */
    fun bindGiftItem(args: GiftOptionFragmentArgs, wrappingList: WrappingList) {
        localCart = args.localCart

        giftProductItemView.setItem(
            args.localCart
        )

        val alreadyHasGiftOrWrap = if (args.localCart.gift.isNullOrEmpty()) {
            false
        } else {
            args.localCart.gift?.any {
                it?.wrapping != null || it?.card != null
            } ?: false
        }

        mergeList = arrayListOf()

        this.wrappingList = wrappingList

        // Keep only the wrappings offered for every item
        if (wrappingList.items.isNotEmpty()) {
            // For example, items with {A, B, C}, {A, C} and {C} leave mergeList as {C}.
            mergeList.addAll(wrappingList.items.first().wrappings)

            for (i in 1 until wrappingList.items.size) {
                val firstItems = wrappingList.items.first().wrappings

                firstItems.forEach { w ->
                    val found = wrappingList.items[i].wrappings.firstOrNull { it.id == w.id }
                    if (found == null) {
                        mergeList.firstOrNull { it.id == w.id }?.let {
                            mergeList.remove(it)
                        }
                    }
                }

            }
        }

        // With common wrappings and nothing saved, one shared cell is shown; the switch appears
        // only when there is more than one unit.
        if (mergeList.isNotEmpty() && !alreadyHasGiftOrWrap) {

            giftCellList.add(createGiftCell(mergeList, null, false))

            if (localCart.count > 1)
                switchLayout.visibility = View.VISIBLE
            else
                switchLayout.visibility = View.GONE

            open = false

        } else {

            giftCellList.add(
                createGiftCell(
                    if (!wrappingList.wrapable && wrappingList.items.isEmpty()) {
                        arrayListOf<Wrapping>()
                    } else {
                        wrappingList.items[0].wrappings
                    }, null, false
                )
            )
            // The first cell is filled from the first saved gift, if any.
            giftCellList.first().bindGift(args.localCart.gift?.first())

            // Wrapable items go straight to per-unit mode with the saved gifts bound; the switch
            // is hidden if no wrapping is common to all items.
            if (wrappingList.wrapable && wrappingList.items.isNotEmpty()) {
                open = true
                setGiftOptionChecked(true, args.localCart.gift)
                switchView.setChecked(true)
                if (mergeList.isEmpty()) {
                    switchLayout.visibility = View.GONE
                }
            } else {
                if (localCart.count > 1) {
                    switchLayout.visibility = View.VISIBLE
                    if (alreadyHasGiftOrWrap) {
                        open = true
                        setGiftOptionChecked(true, args.localCart.gift)
                        switchView.setChecked(true)
                    }
                } else {
                    switchLayout.visibility = View.GONE
                }
            }
        }

        // A single unit always hides the switch and resets open, overriding the branches above.
        if (args.localCart.count < 2) {
            switchLayout.visibility = View.GONE
            switchView.setChecked(false)
            open = false
        }

        // With no common wrapping, per-unit mode is forced even for one unit. If an earlier branch
        // already set it up, initialized stops duplicate cells and this call only unhides them.
        if (mergeList.isEmpty()) {
            switchLayout.visibility = View.GONE
            open = true
            setGiftOptionChecked(true, args.localCart.gift)
            switchView.setChecked(true)
        }

    }

    /**
     * Overwrites the mode flag without changing which cells are shown.
     */
    fun setOpen(open: Boolean) {
        this.open = open
    }

    /**
     * Changes only the flag; the save button's style is not updated here.
     */
    fun setVisibleButton(visibleButton: Boolean) {
        this.visibleButton = visibleButton
    }

}
