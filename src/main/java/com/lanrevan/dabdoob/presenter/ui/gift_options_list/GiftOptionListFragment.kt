/*
 * Shows the stored cart as a list where the user edits each item's gift wrapping, card and custom
 * text. Each edit reads the cart from CartManager, changes it, redraws TelsaTiaListView and writes
 * it back with updateCart; some edits then ask AddToCartViewModel to check the cart again. The
 * loading flag links the list's save action to observe(). A clean check while loading is set goes
 * on to payment, and a check that reports problems sends the user back to the add-to-cart screen.
 */
package com.lanrevan.dabdoob.presenter.ui.gift_options_list

import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dabdoobapp.android.R
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.BasketCart
import com.lanrevan.dabdoob.core.entity.Cart
import com.lanrevan.dabdoob.core.entity.Gift
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.presenter.ui.cart.AddToCartViewModel
import app.analytics.AnalyticsManager
import app.tracking.AnalyticsTracker
import app.callback.NoArgAction
import app.callback.TwoArgAction
import app.checkout.nav.CheckoutNavDirections
import app.checkout.nav.GiftOptionListFragmentArgs
import app.common.LoadingViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.UUID

class GiftOptionListFragment : BaseFragment() {

	private val navArgs by navArgs<GiftOptionListFragmentArgs>()
	val cartManager by inject<CartManager>()

	/**
	 * Set only before a check whose clean result should lead to payment; observe() clears it after
	 * each clean result.
	 */
	private var loading = false
	/**
	 * Starts from the isProblem nav argument, and the first clean result shows or hides the error
	 * message from it and then resets it.
	 */
	private var hasError = false

	override fun createViewModel(): LoadingViewModel = addToCartViewModel

	companion object{
		/**
		 * Kept in the companion object, so it is shared by every instance and replaced each time
		 * observeCartResult runs.
		 */
		var requestId=""
	}

	override fun createContentView(): View {
		AnalyticsManager.screen("Checkout Page")
		hasError = navArgs.isProblem
		giftOptionView = TelsaTiaListView(
			requireContext(),
			cartItemClickListener,
			deleteWrappingAct,
			deleteCustomTextAct,
			addCustomTextAct
		) {
			// This trailing lambda is the save action: setting loading first makes the next clean
			// cartEvent navigate to payment.
			setLoading(true)
			val cart = cartManager.getCart()
			if (cart != null)
				addToCartViewModel.checkCart(cart.getCheckCartBody())
		}
		val cart = cartManager.getCart()
		if (cart != null){
			if (cart.cart != null){
				giftOptionView.setData(cart.cart!!);
			}
		}
		// Retry checks again without setting loading, so a clean result only refreshes the list.
		setRetryAction(object : NoArgAction {
			override fun call() {
				val retryCart = cartManager.getCart()
				if (retryCart != null){
					addToCartViewModel.checkCart(retryCart.getCheckCartBody())
				}
			}
		})
		observe()
		setupErrorHandler()
		observeCartResult()
		updateSaveButtonState()
		return giftOptionView
	}

	private fun setupErrorHandler() {
		messageCallback = object : TwoArgAction<String, Int> {
			override fun accept(x: String, y: Int) {
				// For codes 400 and 406 the content is shown again and the list is redrawn from
				// the locally stored cart.
				if (y == 400 || y == 406) {
					loadingViewRef?.get()?.showContent()
					cartManager.getCart()
					cartManager.getCart()?.cart?.let { giftOptionView.setData(it) }
				}
			}
		}

	}

	val cartItemClickListener: TwoArgAction<LocalCart, Int>
		get() = object : TwoArgAction<LocalCart, Int> {
			override fun accept(x: LocalCart, y: Int) {
				navigate(CheckoutNavDirections.actionAddToCartToGiftOption(x))
			}
		}

	private lateinit var  giftOptionView :TelsaTiaListView

	/**
	 * A non-null index clears card and wrapping on that item's gifts and keeps custom text. A null
	 * index rebuilds every item's gifts as count empty entries, so count 3 gives three Gift(null,
	 * null, null). Only the null case sets loading and checks the cart, so a clean result there
	 * goes to payment.
	 */
	val deleteWrappingAct: (Int?) -> Unit
		get() = { integer: Int? ->
			val localItem = cartManager.getCart()
			if (integer != null) {
				localItem?.cart?.get(integer)?.gift?.forEach {
					it?.card = null
					it?.wrapping = null
				}
			}else{
				localItem?.cart?.forEach {
					it.gift?.clear()
					for (i in 0 until it.count) {
						it.gift?.add(Gift(null, null, null))
					}
				}
			}

			localItem?.cart?.let { giftOptionView.setData(it) }
			val list=arrayListOf<LocalCart>()
			localItem?.cart?.let { list.addAll(it) }
			cartManager.updateCart( BasketCart(list))
			if (integer == null) {
				setLoading(true)
				val updatedItem = cartManager.getCart()
				if (updatedItem != null)
					addToCartViewModel.checkCart(updatedItem.getCheckCartBody())
			}
		}

	/**
	 * Removes a single gift's custom text and saves the cart, with no new check.
	 */
	val deleteCustomTextAct: (Int, Int) -> Unit
		get() = { posCart:Int,  posGift:Int ->
			val localItem = cartManager.getCart()
			localItem?.cart?.get(posCart)?.gift?.get(posGift)?.customtext=null
			localItem?.cart?.let { giftOptionView.setData(it) }
			val list=arrayListOf<LocalCart>()
			localItem?.cart?.let { list.addAll(it) }
			cartManager.updateCart( BasketCart(list))

		}

	/**
	 * Texts are matched to gifts by index, so list needs at least as many entries as the item has
	 * gifts or list[i] throws. The check that follows does not set loading.
	 */
	val addCustomTextAct: (String, List<String?>) -> Unit
		get() = { skuId, list ->
			val localItem = cartManager.getCart()
			val cardItem = localItem?.cart?.find { it.sku.id == skuId }
			cardItem?.gift?.forEachIndexed { i, gift -> gift?.customtext = list[i] }
			localItem?.cart?.let { giftOptionView.setData(it) }
			val cartItems=arrayListOf<LocalCart>()
			localItem?.cart?.let { cartItems.addAll(it) }
			cartManager.updateCart( BasketCart(cartItems));
			val localCart = cartManager.getCart()
			if (localCart != null)
				addToCartViewModel.checkCart(localCart.getCheckCartBody())
		}

	/**
	 * Checks again on every resume, which also covers changes made on the gift option screen.
	 */
	override fun onResume() {
		super.onResume()
		val cartUpdated = cartManager.getCart()
		if (cartUpdated != null) {
			addToCartViewModel.checkCart(cartUpdated.getCheckCartBody())
		}
	}

	fun isLoading(): Boolean {
		return loading
	}

	fun setLoading(loading: Boolean) {
		this.loading = loading
	}

	private val addToCartViewModel: AddToCartViewModel by viewModel()

	fun observe() {
		val cartLiveData = addToCartViewModel.cartEvent
		cartLiveData.observe(this) {
			// An empty problems list is a clean result.
			if (it.problems.isEmpty()) {
				if (isLoading()) {
					AnalyticsTracker.trackCart(it)
					navigate(CheckoutNavDirections.actionToPayment(navArgs.address))
				}

				setLoading(false)
				if (hasError) {
					giftOptionView!!.errorMessage.visibility = View.VISIBLE
				} else {
					giftOptionView!!.errorMessage.visibility = View.GONE
				}
				hasError = false
				updateCartView(it)
				giftOptionView.bottomSheetDialog?.dismiss();
			} else
				findNavController().navigate(R.id.addToCartFragment)
		}
	}

	fun updateCartView(cartResult: Cart) {
		if (cartResult.cart.isNotEmpty()) {
			giftOptionView.setData(cartResult.cart);
			giftOptionView.buttonLayout.visibility=View.VISIBLE
			giftOptionView.recyclerView.visibility=View.VISIBLE
			giftOptionView.emptyPage.visibility = View.GONE
		} else {
			giftOptionView.buttonLayout.visibility=View.GONE
			giftOptionView.recyclerView.visibility=View.GONE
			giftOptionView.emptyPage.visibility = View.VISIBLE
		}

		// The checked cart replaces the stored one before the save button state is computed from
		// it.
		val list=arrayListOf<LocalCart>()
		list.addAll(cartResult.cart)
		cartManager.updateCart( BasketCart(list))
		updateSaveButtonState()

	}

	// The save button is enabled once any gift in the cart has a wrapping, a card or a custom text
	private fun updateSaveButtonState() {
		// Each of the three tests reads the cart again, and one matching gift in any item is
		// enough.
		if (cartManager.getCart()?.cart?.find { it.gift?.find { gift -> gift?.wrapping != null } != null } != null
			|| cartManager.getCart()?.cart?.find { it.gift?.find { gift -> gift?.card != null } != null } != null
			|| cartManager.getCart()?.cart?.find { it.gift?.find { gift -> gift?.customtext != null } != null } != null
		) {
			giftOptionView.saveButton.shadowLayout.applyAccentStyle()
		} else {
			giftOptionView.saveButton.shadowLayout.applyDisabledStyle()
		}
	}

	fun observeCartResult() {
		// A fresh key is made on each call. A string posted under it to this back stack entry's
		// savedStateHandle is parsed as a LocalCart and merged with updateItemCart.
		requestId= UUID.randomUUID().toString()
		val entry = findNavController()
			.currentBackStackEntry

		val liveData: LiveData<String>? =
			entry?.savedStateHandle
				?.getLiveData(requestId)

		if (entry != null) {
			liveData?.observe(entry,
				{ result ->
					val items = Gson().fromJson(result, LocalCart::class.java)
					Log.d("tester$requestId}", result)
					cartManager.updateItemCart(items)
				})
		}
	}
}
