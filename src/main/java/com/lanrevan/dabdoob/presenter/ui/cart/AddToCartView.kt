/*
 * Shows the shopping cart as a screen with a back toolbar, a bottom bar whose cart button runs
 * nextAct, and a body that is either the item list or an empty-cart page. The init block uses
 * recyclerView, which only createContentView assigns, so that method must already have run when
 * init executes. showCartItems is where data comes in: it switches between the empty page and the
 * list, and hands items to bindCartItems. bindCartItems feeds the adapter together with the plus,
 * minus and gift-option callbacks given to the constructor, so actions inside item rows flow
 * straight back to the caller.
 */
package com.lanrevan.dabdoob.presenter.ui.cart

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.CartScoreLayout
import app.cart.ui.CartItemView
import app.callback.NoArgAction
import app.callback.SingleArgAction
import app.callback.TwoArgAction
import app.ui.bottombar.BottomBarLayout
import app.widget.TitleTextView
import cart.fragment.AddToCartFragmentDirections
import cart.fragment.CartExternalData
import cart.fragment.CartItemDiffCallback
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import app.adapter.ItemAdapter as ItemListAdapter
import app.navigation.NavigationHelper
import top.defaults.drawabletoolbox.DrawableBuilder

@SuppressLint("ViewConstructor")
class AddToCartView(context: Context,
                    private val plusAct: (LocalCart) -> Unit,
                    private val minus: (LocalCart) -> Unit,
                    private val giftOptionAct: TwoArgAction<LocalCart, Int>,
                    private val nextAct: () -> Unit) : BottomBarLayout(context) {

    private lateinit var mainLayout: LinearLayout
    lateinit var parentContainer: LinearLayout
    lateinit var errorMessage: TitleTextView
    lateinit var recyclerView: RecyclerView
    lateinit var emptyPage: EmptyListView
    private lateinit var cartAmountScoreView: CartScoreLayout
    var selectedItem = false
    var isNew = false

    private var cartAdapter: ItemListAdapter<LocalCart, CartItemDiffCallback, CartExternalData>

    init {
        setToolbarType(CustomToolbar.Toolbar.BACK_TOOLBAR, StringProvider.cart)
        toolBar.backToolbar.txtEnd.iconRight?.visibility = View.GONE
        toolBar.backToolbar.txtEnd.visibility = View.GONE
        setCartButton(object : NoArgAction {
            override fun call() {
                nextAct.invoke()
            }
        }, true)
        // Posted rather than called directly so it runs after the current message; measured now,
        // buttonLayout.height could still be 0 and the last row would end up under the button bar.
        toolBar.post {
            updateRecyclerPadding()
        }
        // recyclerView is lateinit and only set in createContentView; if that has not run yet,
        // this access throws UninitializedPropertyAccessException.
        cartAdapter = ItemListAdapter(CartItemDiffCallback())
        recyclerView.adapter = cartAdapter
    }

    // Keeps the last item clear of the bottom button bar.
    private fun updateRecyclerPadding() {
       recyclerView.setPadding(0, 0, 0, buttonLayout.height + SizeProvider.mediumPadding)
    }

    private fun bindCartItems(cartItems: List<LocalCart>, isReLoad: Boolean) {
        // On a reload, a fresh adapter with no previous items replaces the old one, so nothing
        // from the earlier list carries over into the new binding.
        if (isReLoad) {
            cartAdapter = ItemListAdapter(CartItemDiffCallback())
            recyclerView.adapter = cartAdapter
        }

        // Each constructor callback is wrapped in the action interface CartExternalData takes, so
        // when an item view calls plus, minus or gift option, the caller's lambda receives that
        // row's LocalCart (and the Int for gift options).
        cartAdapter.setItems(CartItemView::class.java, cartItems,
            CartExternalData(object : SingleArgAction<LocalCart> {
                override fun accept(x: LocalCart) {
                    plusAct.invoke(x)
                }
            }, object : SingleArgAction<LocalCart> {
                override fun accept(x: LocalCart) {
                    minus.invoke(x)
                }
            }, object : TwoArgAction<LocalCart, Int> {
                override fun accept(x: LocalCart, y: Int) {
                    giftOptionAct.accept(x, y)
                }
            }))
    }



    /**
     * Builds the view tree: mainLayout stacks the error banner, parentContainer (score header
     * above the list) and the empty page vertically. showCartItems later decides whether
     * parentContainer or the empty page is visible.
     */
    override fun createContentView(): View {
        mainLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        parentContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        errorMessage = TitleTextView(context)
        cartAmountScoreView = CartScoreLayout(context)
        recyclerView = RecyclerView(context)
        errorMessage.setTextSizePixel(SizeProvider.mediumTextSize)
        errorMessage.setPadding(SizeProvider.normalPadding)
        errorMessage.setTextColor(ColorProvider.errorCartTextColor)
        errorMessage.text = StringProvider.someItemsWereRemoved

        emptyPage = EmptyListView(context)
        emptyPage.setBackgroundColor(ColorProvider.white)
        emptyPage.setIconAndText(IconProvider.cartIcon, StringProvider.cartIsEmpty)
        emptyPage.setupButton(StringProvider.startShoppingButton, object : NoArgAction {
            override fun call() {
                NavigationHelper.findNavController(this@AddToCartView)
                    .navigate(AddToCartFragmentDirections.actionToHome())
            }
        })

        errorMessage.background = DrawableBuilder()
            .solidColor(ColorProvider.errorCartBackColor)
            .cornerRadius(SizeProvider.selectImageRadius.toInt())
            .build()
        recyclerView.layoutManager = LinearLayoutManager(context,
            RecyclerView.VERTICAL,
            false)
        recyclerView.layoutParams = ParamsProvider.Frame.defaultParams()
        // With clipToPadding off, rows scroll through the bottom padding set by
        // updateRecyclerPadding instead of being cut off above it.
        recyclerView.clipToPadding = false

        // Pushes all content down by toolbarH, posted like the recycler padding.
        toolBar.post {
            mainLayout.setPadding(0, SizeProvider.toolbarH,0,0)
        }
        mainLayout.addView(errorMessage, ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding))
        mainLayout.addView(parentContainer)
        parentContainer.addView(cartAmountScoreView,
            ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.normalPadding, SizeProvider.smallPadding, SizeProvider.normalPadding, SizeProvider.normalPadding))
        parentContainer.addView(recyclerView, ParamsProvider.Linear.fullScreen())
        mainLayout.addView(emptyPage, ParamsProvider.Linear.fullScreen())
        // The banner starts hidden; its field is public, so showing it is left to code outside
        // this class.
        errorMessage.visibility = View.GONE
        return mainLayout
    }

  fun refreshCartAmountScore() {
      cartAmountScoreView.updateScore()
  }

    /**
     * For an empty list, the empty page is shown and the button bar and list are hidden, while the
     * adapter keeps whatever items it had. Otherwise the items are bound first and then the list
     * and button bar are shown. For example, showCartItems(items, true) replaces the adapter
     * before binding.
     */
    fun showCartItems(cart: List<LocalCart>, isReload: Boolean = false) {
        if (cart.isEmpty()) {
            emptyPage.visibility = View.VISIBLE
            buttonLayout.visibility = View.GONE
            parentContainer.visibility = View.GONE
        } else {
            bindCartItems(cart, isReload)
            emptyPage.visibility = View.GONE
            parentContainer.visibility = View.VISIBLE
            buttonLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Each constant carries its own string in value, for example UN_AVAILABLE_WRAPPING has
     * "unavailable-wrapping".
     */
    enum class ProblemType(val value: String) {
        UN_AVAILABLE("unavailable"),
        UN_WRAPPBLE("unwrappable"),
        LEES("less"),
        UN_AVAILABLE_WRAPPING("unavailable-wrapping")
    }
}
