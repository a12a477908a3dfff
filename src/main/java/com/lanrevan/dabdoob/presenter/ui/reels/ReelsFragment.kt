/*
 * Shows a paged video feed in a ReelsView that shares one player across all pages, and lets the
 * user add the shown SKU to the cart. The view model's paged data goes into the view. The view
 * reports page changes back through the callback methods here. Player events turn into ReelActions
 * sent to the page at viewModel.startIndex, which is the shared "current page" state. Lifecycle
 * order matters: onViewCreated arms the first scroll and starts observing, onResume takes audio
 * focus and plays, onStop pauses and gives focus up, and onDestroy releases the player. Cart
 * changes go through CartManager, and each change is sent to EcommerceTracker.
 */
package com.lanrevan.dabdoob.presenter.ui.reels

import toast.ToastPresenter as ErrorAlert
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.lanrevan.dabdoob.core.entity.CartProduct
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.reels.model.InitialReels
import com.lanrevan.dabdoob.presenter.ui.reels.model.PlaybackState
import com.lanrevan.dabdoob.presenter.ui.reels.model.ReelAction
import playlist.PlaylistItem as ReelsUIModel
import com.lanrevan.dabdoob.presenter.ui.reels.player.DabdoobPlayer
import com.lanrevan.dabdoob.presenter.ui.reels.player.DabdoobPlayer.PlayerListener
import events.EventRegistry
import kotlinx.coroutines.launch
import app.navigation.reels.ReelsFragmentArgs
import app.navigation.reels.ReelsFragmentDirections
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import playback.DefaultDabdoobPlayer
import app.player.PlayerCallbacks
import app.tracking.EcommerceTracker
import app.tracking.VideoEventTracker

class ReelsFragment : Fragment(), PlayerCallbacks, PlayerListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Both delegates are lazy, so navArgs is read only when viewModel is first used, even though
     * it is declared below.
     */
    private val viewModel: ReelsViewModelViewModel by viewModel {
        parametersOf(navArgs.initialReels)
    }
    private val navArgs: ReelsFragmentArgs by navArgs()
    /**
     * Built once per fragment instance on first access, so it survives view recreation. The mute
     * state comes from the stored preference, defaulting to unmuted. Whole-playlist repeat is set
     * only when the feed was opened from product detail.
     */
    private val player: DabdoobPlayer by lazy {
        DefaultDabdoobPlayer.Builder(requireContext()).build().apply {
            setListener(this@ReelsFragment)
            setMuted(
                Preferences.getInstance()?.isMute ?: false
            )
            when (viewModel.from) {
                InitialReels.From.PRODUCT_DETAIL -> setRepeatMode(DabdoobPlayer.RepeatMode.ALL)
                else -> Unit
            }
        }
    }

    private val audioManager: AudioManager by lazy {
        requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * The same request object must be passed to both request and abandon. Focus changes reach
     * onAudioFocusChange, which does nothing with them.
     */
    private val focusRequest by lazy {
        val attributes = AudioAttributesCompat.Builder()
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MOVIE)
            .build()
        AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
            .setAudioAttributes(attributes)
            .setWillPauseWhenDucked(false)
            .setOnAudioFocusChangeListener(this@ReelsFragment)
            .build()
    }

    private val cartManager: CartManager by inject()

    private var reelsView: ReelsView? = null
    /**
     * Cleared when the current page is moved, and restored in onItemRemoved.
     */
    private var playOnReady = true
    /**
     * Set in onViewCreated and consumed by the first submitItems call, so the initial scroll to
     * startIndex happens once per view. onStop clears it.
     */
    private var pendingInitialScroll = false
    /**
     * Counts view creations over this instance's lifetime. Only the first creation tracks the
     * initial reel, so coming back from the back stack does not track it again.
     */
    private var createViewCount = 0

    override fun onAudioFocusChange(focusChange: Int) = Unit

    /**
     * Moving the current page stops auto-play. onItemRemoved later checks playOnReady to decide
     * whether to stop.
     */
    override fun onItemMoved(position: Int) {
        if (viewModel.startIndex == position) {
            playOnReady = false
            player.pause()
        }
    }

    /**
     * Runs while startIndex still points at the previous page. The old page is set to Playing, the
     * view is tracked, and then focus moves to the new position. Example: startIndex 2 and
     * position 3 track Page.NEXT, while position 1 tracks Page.PREVIOUS.
     */
    override fun onItemSelected(position: Int) {
        Log.d("ReelsFragment", "onPageResumed -> position: $position")
        reelsView?.dispatchAction(
            viewModel.startIndex,
            ReelAction.State(PlaybackState.Playing)
        )
        reelsView?.currentReel?.let {
            if (viewModel.startIndex == position) {
                // Only the very first view creation records the entry reel together with its
                // source page and entity.
                if (createViewCount == 1) {
                    trackReelView(
                        it,
                        if (viewModel.from == InitialReels.From.PRODUCT_DETAIL)
                            Page.EMPTY
                        else
                            Page.FRIST,
                        viewModel.initialReels.fromPage,
                        viewModel.initialReels.fromEntity,
                        viewModel.initialReels.fromSectionEntity,
                        viewModel.initialReels.fromEntitySlug
                    )
                }
            } else {
                // This compares against the old index, which is why the startIndex assignment must stay below.
                trackReelView(
                    it,
                    if (viewModel.startIndex < position) Page.NEXT else Page.PREVIOUS,
                    Page.VIDEO_FEED,
                    Page.SKU,
                    null,
                    it.sku.slug
                )
            }
        }
        // From here on, every player callback targets the new page.
        viewModel.startIndex = position
        reelsView?.dispatchAction(position, ReelAction.State(PlaybackState.Playing))
        // The new page is marked Playing and then reset, before the player gets its video.
        reelsView?.dispatchAction(position, ReelAction.Reset)
        reelsView?.currentReel?.let {
            Log.d("ReelsFragment", it.sku?.id.toString())
            // The media comes from the view's current reel. If there is no current reel, the
            // player keeps its previous media.
            player.setMedia(DabdoobPlayer.Media(it.video.url))
        }
        player.stop()
    }

    override fun onPlayStarted() {
        Log.d("ReelsFragment", "onMediaBuffering")
    }

    /**
     * Marks the current page as Buffering.
     */
    override fun onPlayEnded() {
        Log.d(
            "ReelsFragment",
            "onRenderedFirstFrame -> index: ${viewModel.startIndex}"
        )
        reelsView?.dispatchAction(
            viewModel.startIndex,
            ReelAction.State(PlaybackState.Buffering)
        )
    }

    override fun onDurationChanged(durationInMillis: Long) {

    }

    override fun onProgress(percent: Int, currentPosition: Long, bufferPosition: Long) {
    }

    /**
     * Toggles sound from the playback state: a playing player is unmuted, and a paused one is
     * muted.
     */
    override fun onDismiss() {
        applyMute(!player.isPlaying())
    }

    /**
     * Scrolls only on the first batch after view creation, because pendingInitialScroll is reset
     * at once.
     */
    override fun submitItems(list: List<ReelsUIModel>) {
        if (pendingInitialScroll) {
            val startIndex = viewModel.startIndex
            reelsView?.scrollToPage(startIndex)
            pendingInitialScroll = false
        }
        list.forEach {
            Log.d("ReelsFragment", "reelsInserted -> reel: $it")
        }
    }

    /**
     * Ends the move/remove pair. The player is stopped only if onItemMoved paused it, and then
     * auto-play is re-armed.
     */
    override fun onItemRemoved(position: Int) {
        if (viewModel.startIndex == position) {
            if (!playOnReady)
                player.stop()

            playOnReady = true
        }
    }

    /**
     * Advances the feed to the next page.
     */
    override fun onBuffering() {
        Log.d("ReelsFragment", "onMediaFinished")
        reelsView?.moveToNextPage()
    }

    override fun onClear() {
        player.play()
    }

    /**
     * The view gets the current index, the shared player, and this fragment as its callbacks.
     * Basket and product taps are passed in as lambdas, and cart actions as method references.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        createViewCount += 1
        return ReelsView(
            requireContext(),
            viewModel.startIndex,
            player,
            {
                navigate(
                    ReelsFragmentDirections.actionReelsToBasket(
                        Page.VIDEO_FEED,
                        Page.SKU,
                        reelsView?.currentReel?.sku?.slug
                    )
                )
            },
            this,
            { item ->
                if (viewModel.from != InitialReels.From.PRODUCT_DETAIL) {
                    navigate(
                        ReelsFragmentDirections.actionReelsToProductDetail(
                            item.product.id, item.sku.id, Page.VIDEO_FEED, Page.SKU,
                            item.sku.slug
                        )
                    )
                }
            },
            ::addToCart,
            ::removeFromCart
        ).also {
            // Kept so the callbacks can reach the view. Every use is null-safe because the field
            // is cleared in onDestroyView.
            reelsView = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here, not in onDestroyView, because it belongs to the fragment
        // and outlives any single view.
        EventRegistry.unregister(this)
        player.release()
    }

    override fun onDestroyView() {
        // Detaches the view and drops the reference, so later callbacks skip all view work.
        reelsView?.detach()
        reelsView = null
        EventRegistry.unregister(this)
        super.onDestroyView()
    }

    override fun onError() {
        Log.d("ReelsFragment", "onError")
        // Shows the error state on the current page.
        reelsView?.dispatchAction(
            viewModel.startIndex,
            ReelAction.State(PlaybackState.Error)
        )
    }

    override fun onResume() {
        super.onResume()
        // Registers again because onStop unregisters, and resets the view's per-page state.
        EventRegistry.register(this)
        reelsView?.resetState()
        requestAudioFocus()
        // A player that is not ready is stopped before play() is called.
        if (!player.isReady()) {
            player.stop()
        }
        player.play()
    }

    override fun onStop() {
        super.onStop()
        // Pauses and gives up audio focus. The player itself is kept for the next onResume.
        player.pause()
        pendingInitialScroll = false
        EventRegistry.unregister(this)
        abandonAudioFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The next submitItems call will scroll to startIndex.
        pendingInitialScroll = true
        reelsView?.apply {
            // Focus is required for the view's key listener to receive volume key presses.
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { v, keyCode, event ->
                handleVolumeKey(v, keyCode, event)
            }
        }
        EventRegistry.register(this)
        // Observed with the view lifecycle. Submission runs in a coroutine tied to that view.
        viewModel.reelsLiveData.observe(viewLifecycleOwner) { pagingData ->
            viewLifecycleOwner.lifecycleScope.launch {
                reelsView?.submitData(pagingData)
            }
        }
    }

    /**
     * Keeps three places in step: the player, the current page's mute icon, and the stored
     * preference that the player reads when it is built.
     */
    private fun applyMute(mute: Boolean) {
        player.setMuted(mute)
        reelsView?.dispatchAction(viewModel.startIndex, ReelAction.Mute(mute))
        Preferences.getInstance()?.isMute = mute
    }

    /**
     * Any navigation failure, such as a destination that cannot be reached from the current one,
     * is logged and ignored.
     */
    private fun navigate(directions: NavDirections) {
        try {
            findNavController().navigate(directions)
        } catch (e: Throwable) {
            Log.e(ReelsFragment::class.java.name, "navigate: $e")
        }
    }

    // Pressing a volume key while muted turns the sound back on; the key event is not consumed.
    private fun handleVolumeKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                // Unmutes only while playing. Returning false leaves the system free to change the
                // volume.
                if (player.isPlaying())
                    applyMute(false)
            }
        }
        return false
    }

    private fun requestAudioFocus() {
        AudioManagerCompat.requestAudioFocus(audioManager, focusRequest)
    }

    private fun abandonAudioFocus() {
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
    }

    /**
     * Looks up the SKU by id. If it is absent, a line with count 1 is added. If it is present, the
     * existing count is checked against buyLimit. Integer.parseInt throws if the product id is not
     * numeric.
     */
    private fun addToCart(reels: ReelsUIModel) {
        val sku = reels.sku
        val productModel = reels.product


        val cart = cartManager.getCart()
        val cartItems = cart?.cart
        // Stays null when there is no cart, so the first add takes the new-line branch.
        val existingItem = cartItems?.firstOrNull { it.sku.id == sku.id }

        if (existingItem == null) {

            val ct = CartProduct(
                Integer.parseInt(productModel.id),
                productModel.slug,
                productModel.name,
                productModel.brand,
                productModel.category,
                productModel.subcategory,
                productModel.isCustomizable ?: false
            )

            val product=
                sku.getCartSku(ct)

            val newCart=LocalCart(product,1,null)
            cartManager.addToCart(newCart)
            // The total counts units, not lines: lines with counts 2 and 1 give 3.
            val itemCount = cartManager.getCart()?.cart?.sumOf { it.count } ?: 0
            EcommerceTracker.trackAddToCart(
                newCart,
                cartManager.getSubtotalAmount(),
                cartManager.getFreeShippingThreshold(),
                Page.VIDEO_FEED,
                itemCount,
                Page.SKU,
                newCart.sku.slug ?: ""
            )
        } else {
            val cartQuantity=existingItem.count
            val buyLimit=sku.buyLimit
            // The check includes equality. With buyLimit 3, a count of 2 still adds one, while a
            // count of 3 shows the error.
            if (cartQuantity >= buyLimit) {
                // The limit is formatted into the message, with a trailing space added.
                showError(StringProvider.remainingError(buyLimit.toString()) + " ")
            } else {

                val ct = CartProduct(
                    Integer.parseInt(productModel.id),
                    productModel.slug,
                    productModel.name,
                    productModel.brand,
                    productModel.category,
                    productModel.subcategory,
                    productModel.isCustomizable ?: false
                )
                val product=
                    sku.getCartSku(ct)

                // Also sends a single unit. How it merges with the existing line is left to
                // CartManager.
                val newCart=LocalCart(product,1,null)

                cartManager.addToCart(newCart)
                val itemCount = cartManager.getCart()?.cart?.sumOf { it.count } ?: 0
                EcommerceTracker.trackAddToCart(
                    newCart,
                    cartManager.getSubtotalAmount(),
                    cartManager.getFreeShippingThreshold(),
                    Page.VIDEO_FEED,
                    itemCount,
                    Page.SKU,
                    newCart.sku.slug ?: ""
                )
            }
        }
        // The basket icon is refreshed in every case, even after the limit error.
        reelsView?.resetBasketIcon()
    }

    /**
     * Does nothing to the cart when the SKU is not in it, but still refreshes the icon.
     */
    private fun removeFromCart(reels: ReelsUIModel) {
        val sku = reels.sku
        val cart =  cartManager.getCart()
        val cartItems = cart?.cart
        val existingItem = cartItems?.firstOrNull { it.sku.id == sku.id }


        if(existingItem !=null){
            // True means the whole line was removed rather than reduced.
            val isDeleted=cartManager.removeFromCart(Integer.parseInt(existingItem.sku.id))
            val itemCount= cartManager.getCart()?.cart?.sumOf { it.count } ?: 0
            val type = when {
                isDeleted -> {
                    // A deleted line is tracked with count 0 and action DELETE. A reduced line
                    // keeps its count and is tracked as REMOVE.
                    existingItem.apply { this.count=0 }
                    ActionType.DELETE
                }
                else ->ActionType.REMOVE
            }
            EcommerceTracker.trackRemoveFromCart(
                existingItem,
                Page.VIDEO_FEED, itemCount,
                Page.SKU, existingItem.sku.slug ?: "", action = type
            )
        }




        reelsView?.resetBasketIcon()
    }



    /**
     * The alert is shown only while a view exists, and uses that view as its anchor.
     */
    private fun showError(errorMessage: String) {
        reelsView?.let {
            ErrorAlert.show(requireContext(), errorMessage, it)
        }
    }

    private fun trackReelView(
        reels: ReelsUIModel,
        scroll: Page,
        fromPage: Page?,
        fromEntity: Page?,
        fromEntitySection: Page?,
        fromEntitySlug: String?,
    ) {
        // The out-of-stock flag is buyLimit <= 0: a buyLimit of 0 sends true, and 1 sends false.
        VideoEventTracker.trackSkuVideoPlayed(reels.product.id, reels.product.slug,
            reels.sku.id, reels.sku.slug, scroll,
            reels.sku.buyLimit <= 0, fromPage, fromEntity, fromEntitySection, fromEntitySlug
        )
    }
}
