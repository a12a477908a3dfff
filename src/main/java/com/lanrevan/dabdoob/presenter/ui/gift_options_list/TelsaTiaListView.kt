/*
 * Shows the cart items as a vertical list where gift wrapping and custom text are chosen per item,
 * and passes each item action to the callbacks given to the constructor. Construction sets up the
 * back toolbar and the skip/next buttons, and createContentView builds the layout. Each setData
 * call builds a new adapter with a TelsaTiaExternalData that links item events back to this view.
 * Custom text is entered in a bottom sheet that opens expanded and refuses to be dragged while its
 * scroll view is scrolled down.
 */
package com.lanrevan.dabdoob.presenter.ui.gift_options_list

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter as GenericListAdapter
import app.alert.SelectOptionsAlertView
import app.callback.TwoArgAction
import app.checkout.nav.CheckoutNavDirections
import app.telsatia.GiftItemView
import app.telsatia.TelsaTiaExternalData
import app.navigation.NavigationHelper
import app.ui.bottombar.BottomBarLayout
import app.ui.feedback.BottomSheetFactory
import app.widget.TitleTextView
import cart.fragment.CartItemDiffCallback
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.gift_options_list.item.InsertCustomTextBottomView
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * The constructor takes callbacks, so this view cannot be inflated from XML; the lint check for
 * that is suppressed.
 */
@SuppressLint("ViewConstructor")
class TelsaTiaListView (
    context: Context,
    private val giftOptionAct: TwoArgAction<LocalCart, Int>,
    val deleteWrappingAct: (skuId: Int?) -> Unit,
    val deleteCustomTextAct: (skuId: Int, customTextId: Int) -> Unit,
    val addCustomView: (skuId: String, List<String?>) -> Unit,
    private val nextAct: () -> Unit
) : BottomBarLayout(context) {

    private lateinit var mainLayout: LinearLayout
    lateinit var errorMessage : TitleTextView
    lateinit var recyclerView: RecyclerView
    lateinit var emptyPage: EmptyListView
    /**
     * Replaced on every setDataList call.
     */
    private lateinit var adapter: GenericListAdapter<LocalCart, CartItemDiffCallback, TelsaTiaExternalData>
    /**
     * Built on the first showSkipWrapAlert call and shown again on later calls instead of being
     * rebuilt.
     */
    private var wrapAlertDialog : BottomSheetDialog? = null
    /**
     * Hold the most recent custom-text view and its sheet; each showCustomTextSheet call replaces
     * both, and the view's close callback dismisses the sheet.
     */
    var insertCustomTextBottomView : InsertCustomTextBottomView? = null
    var bottomSheetDialog: BottomSheetDialog? = null

    init {
        setToolbarType(CustomToolbar.Toolbar.BACK_TOOLBAR, StringProvider.customizations)
        toolBar.backToolbar.txtEnd.iconRight?.visibility = View.GONE
        toolBar.backToolbar.txtEnd.visibility = View.GONE

        // The first lambda opens the skip-wrapping alert and the second continues through nextAct;
        // the last two do nothing.
        setConfirmDialog("",
            denyTitle = StringProvider.skipButton,
            acceptTitle = StringProvider.nextButton,
            {
                showSkipWrapAlert()
            },
            {
                nextAct()
            },
            {},
            {}
        )

        // Deferred so it runs after layout, when buttonLayout has a measured height; read at once
        // it could still be 0.
        toolBar.post {
            adjustRecyclerPadding()
        }
    }

    /**
     * Bottom padding is button bar height plus mediumPadding, for example 120 + 16 = 136 px. With
     * clipToPadding off, the last row can scroll clear of the buttons. Relies on createContentView
     * having already set recyclerView.
     */
    private fun adjustRecyclerPadding() {
        val buttonLayoutHeight = buttonLayout.height
        recyclerView.setPadding(0, 0, 0, buttonLayoutHeight + SizeProvider.mediumPadding)
    }

    /**
     * Takes the Material sheet container, gives it defaultHeight, and opens it expanded with peek
     * height 0 and skipCollapsed, so it never rests half open.
     */
    private fun configureBottomSheet(
        dialog: Dialog,
        defaultHeight: Int,
        scrollViewPredicate: (() -> Boolean)?,
        di: DialogInterface?
    ) {
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val layoutParams = bottomSheet.layoutParams
        layoutParams?.height = defaultHeight
        val behavior = BottomSheetBehavior.from(bottomSheet)

        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.peekHeight = 0
        behavior.skipCollapsed = true

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Without a predicate, or while it holds, dragging snaps the sheet back to expanded
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // With scrollY 40 the predicate is true and the sheet snaps back to expanded;
                    // with scrollY 0 the drag goes through. A null predicate always blocks.
                    val shouldBlock = scrollViewPredicate?.invoke() ?: true
                    if (shouldBlock) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * Stacks a hidden error banner, the list and a hidden empty page vertically. Their visibility
     * is changed only through the public fields.
     */
    override fun createContentView(): View {
        mainLayout = LinearLayout(context)
        mainLayout.orientation = LinearLayout.VERTICAL
        errorMessage = TitleTextView(context)
        recyclerView = RecyclerView(context)

        errorMessage.setTextSizePixel(SizeProvider.mediumTextSize)
        errorMessage.setPadding(SizeProvider.normalPadding)
        errorMessage.setTextColor(ColorProvider.errorCartTextColor)
        errorMessage.text = StringProvider.someWrappingsWereRemoved
        errorMessage.background = DrawableBuilder().solidColor(ColorProvider.errorCartBackColor).cornerRadius(SizeProvider.selectImageRadius.toInt()).build()

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutParams = ParamsProvider.Frame.defaultParams()
        recyclerView.clipToPadding = false

        // Top padding equal to the toolbar height keeps the content below the toolbar; it is
        // applied after the toolbar has laid out.
        toolBar.post {
            mainLayout.setPadding(0, SizeProvider.toolbarH, 0, 0)
        }

        mainLayout.addView(errorMessage, ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding))
        mainLayout.addView(recyclerView, ParamsProvider.Linear.fullScreen())
        errorMessage.visibility = View.GONE

        emptyPage = EmptyListView(context)
        emptyPage.setBackgroundColor(ColorProvider.white)
        emptyPage.setIconAndText(IconProvider.cartIcon, StringProvider.cartIsEmpty)
        emptyPage.setupButton(StringProvider.startShoppingButton) {
            // The navigation controller is found from this view, so it only works once the view is
            // attached inside a navigation host.
            NavigationHelper.findNavController(this).navigate(CheckoutNavDirections.actionToHome())
        }
        emptyPage.visibility = View.GONE
        mainLayout.addView(emptyPage, ParamsProvider.Linear.fullScreen())

        return mainLayout
    }

    /**
     * Configures the sheet each time this dialog is shown.
     */
    fun Dialog.attachShowListener(height: Int, scrollViewPredicate: (() -> Boolean)?) {
        setOnShowListener { di -> configureBottomSheet(this, height, scrollViewPredicate, di) }
    }

    fun showSkipWrapAlert(){
        if(wrapAlertDialog == null){
            val alertView = SelectOptionsAlertView(context, {

            })

            alertView.setActions({
                // A null argument to deleteWrappingAct stands for skipping wrapping for the whole
                // cart, not for a single item.
                deleteWrappingAct(null)
                wrapAlertDialog?.dismiss()
            }, {
                wrapAlertDialog?.dismiss()
            })

            alertView.setTexts(
                StringProvider.skipGiftWrapAlert,
                StringProvider.doNotWantTelsaTiaAlert,
                StringProvider.yesSkipButton,
                StringProvider.letMePickButton
            )
            wrapAlertDialog = BottomSheetFactory.showSheet(context, alertView)
        }else{
            wrapAlertDialog?.show()
        }
    }


    /**
     * A new adapter is created and attached on every call, so nothing held by the previous adapter
     * carries over.
     */
    private fun setDataList(cartItems: List<LocalCart>) {
        adapter = GenericListAdapter(CartItemDiffCallback())
        recyclerView.adapter = adapter
        // The first lambda passes the item position to deleteWrappingAct and ignores its first
        // argument. The last lambda opens the custom-text sheet for that item.
        val externalData = TelsaTiaExternalData(
            { _, position ->
                deleteWrappingAct(position)
            },
            { cart, position ->
                giftOptionAct.accept(cart, position)
            },
            { _, skuId, customTextId ->
                deleteCustomTextAct.invoke(skuId, customTextId)
            },
            { skuId, customTextLists ->
                addCustomView.invoke(skuId, customTextLists)
            },
            { localCart, data ->
                showCustomTextSheet(localCart, data)
            }
        )
        adapter.setItems(GiftItemView::class.java, cartItems, externalData)
    }

    fun setData(cart: List<LocalCart>) {
        setDataList(cart)
    }

    /**
     * Builds a new entry view for each call, and its text callback is the addCustomView lambda
     * from externalData. The sheet is shown first; once the view has laid out, applyDialogBehavior
     * sizes the sheet to the view's measured height.
     */
    fun showCustomTextSheet(localCart: LocalCart, externalData: TelsaTiaExternalData){
        insertCustomTextBottomView = InsertCustomTextBottomView(context, 
            getCustomTexts = externalData.addCustomView, closeCallback = {
            bottomSheetDialog?.dismiss()
        })
        insertCustomTextBottomView?.setup(localCart)
        bottomSheetDialog = BottomSheetFactory.showSheet(context, insertCustomTextBottomView!!)
        insertCustomTextBottomView?.post {
            run {
                applyDialogBehavior()
            }
        }
    }

    /**
     * Registers a show listener for later shows, and also configures the sheet at once if it is
     * already showing, since that show event has already passed. If the view is null the height
     * falls back to 0. Dragging is blocked while the scroll view is scrolled away from its top.
     */
    private fun applyDialogBehavior() {
        bottomSheetDialog?.attachShowListener(
            height = insertCustomTextBottomView?.height ?: 0,
            scrollViewPredicate = {
                insertCustomTextBottomView?.scrollView?.scrollY != 0
            }
        )
        bottomSheetDialog?.takeIf { it.isShowing }?.let { dialog ->
            configureBottomSheet(dialog, insertCustomTextBottomView?.height ?: 0, {
                insertCustomTextBottomView?.scrollView?.scrollY != 0
            }, dialog)
        }
    }
}
