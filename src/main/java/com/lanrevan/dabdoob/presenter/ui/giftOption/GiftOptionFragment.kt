/*
 * Shows the gift option screen and loads the wrapping choices for the cart line passed in the
 * navigation arguments. createContentView builds the view, hooks a keyboard listener, subscribes
 * to the view model and then requests the wrapping list. Each wrapping list result is bound into
 * the view together with those arguments. The view reports a scroll offset, which is kept in
 * scrollOffset and reused when the keyboard opens. Back handling of the warning view is registered
 * on resume and removed on pause.
 */
package com.lanrevan.dabdoob.presenter.ui.giftOption

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.navArgs
import app.common.LoadingViewModel
import app.gift.GiftOptionFragmentArgs
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.network.model.body.WrappingListBody
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class GiftOptionFragment : BaseFragment() {

    private val viewModel: GiftOptionViewModel by viewModel()

    // UI
    private lateinit var giftOptionView: GiftOptionView

    // Gift Option Additional
    var scrollOffset = 0

    // Arguments
    private val navArgs by navArgs<GiftOptionFragmentArgs>()

    private fun observe() {
        viewModel.wrappingListEvent.observe(this) { wrappingListEvent ->
            giftOptionView.bindGiftItem(navArgs, wrappingListEvent)
        }

        viewModel.cartEvent.observe(this) { cartEvent ->

        }
    }

    override fun createViewModel(): LoadingViewModel = viewModel

    override fun createContentView(): View {
        giftOptionView = GiftOptionView(requireContext()) { offset -> // keeps the latest offset reported by the view
            scrollOffset = offset.toInt()
        }
        // when the keyboard opens, scroll the view to the kept offset
        registerKeyboardListener(object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                if (isOpen) {
                    // add little delay to handle and move the scroll when the keyboard shows up
                    val looper = Looper.myLooper()
                    if (looper != null) {
                        Handler(looper).postDelayed({
                            // Scrolls three extra big paddings past the kept offset. For example,
                            // an offset of 400 with a padding of 20 scrolls to 460.
                            giftOptionView.scrollView.smoothScrollTo(0, scrollOffset + (SizeProvider.varyXBigPadding * 3))
                        }, 200)
                    }
                }
            }
        })

        observe()
        viewModel.getWrappingList(WrappingListBody(
            navArgs.localCart.count,
            navArgs.localCart.sku.id.toInt()
        ))

        return giftOptionView
    }

    override fun onPause() {
        super.onPause()
        giftOptionView.saveButton.giftOptionWarningBottomView.call.remove()
    }

    override fun onResume() {
        super.onResume()
        giftOptionView.saveButton.giftOptionWarningBottomView.registerBackHandler()
    }
}
