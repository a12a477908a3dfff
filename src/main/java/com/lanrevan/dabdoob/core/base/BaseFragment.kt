/*
 * Wraps a subclass-built content view in a LoadingLayout and drives that layout from a
 * LoadingViewModel's loading state. onCreateView gets the view model and content view from the
 * subclass and wires the view model's login action and error handler. It then moves the content
 * view into a fresh LoadingLayout, starts observing loading state and returns the layout as the
 * fragment's root. Errors appear as toasts on the content view and are passed on to
 * messageCallback. The content view is built once and reused across view recreation until
 * onDestroy drops it with the other held references.
 */
package com.lanrevan.dabdoob.core.base

import app.analytics.AnalyticsManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.callback.NoArgAction
import app.callback.TwoArgAction
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.ViewModelNullException
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.type.LoadingType
import app.common.LoadingViewModel
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import app.navigation2.LoginRegisterFragmentArgs
import app.ui.state.LoadingLayout
import toast.ToastPresenter
import java.lang.ref.WeakReference

abstract class BaseFragment @JvmOverloads constructor(private val clearFullScreen: Boolean = true) : Fragment() {

    fun navigate(navDirections: NavDirections) {
        findNavController().navigate(navDirections)
    }

    fun openLoginRegisterFragment() {
        // The launch runs on the main dispatcher inside lifecycleScope, so it is cancelled if the
        // fragment is destroyed first.
        lifecycleScope.launch(scope) {
            // Opens login as a non-guest user, with the cart page as the origin.
            val args = LoginRegisterFragmentArgs(
                isGuest = false,
                page = Page.CART
            )
            findNavController().navigate(R.id.loginRegisterFragment, args.toBundle())
        }

    }

    /**
     * Gets every message and status code from the view model's error handler, even when no toast
     * is shown.
     */
    var messageCallback: TwoArgAction<String, Int>? = null
    /**
     * Kept so a new registration or onDestroy can unregister the previous listener.
     */
    private var keyboardListener: Unregistrar? = null
    /**
     * Created by createContentView only while null, so later onCreateView calls reuse the same
     * view.
     */
    private var contentView: View? = null
    /**
     * Set in onDestroy; onDestroyView drops references only when this is true.
     */
    private var destroyed = false

    private var viewModel: LoadingViewModel? = null
    /**
     * Replaced with a new LoadingLayout on every onCreateView.
     */
    var loadingViewRef: WeakReference<LoadingLayout>? = null
        private set

    /**
     * Retries what failed earlier. Used only when the loading state is retry: it is handed to the loading layout,
     * or called at once when [isActive] is false.
     */
    @JvmField var retryAction: NoArgAction? = null

    val scope: MainCoroutineDispatcher = Dispatchers.Main
    @JvmField var isSnackbarEnabled = true
    /**
     * When false, loading states are not shown, and a RETRY state calls retryAction directly.
     */
    var isActive = true
    @JvmField var isLoginRequired = true
    @JvmField var isRetryable = true

    /**
     * Passed to showLoading whenever SHOW_LOADING arrives.
     */
    @JvmField var isLoadingVisible = false

    fun setRetryAction(action: NoArgAction?) {
        retryAction = action
    }

    fun setSnackbarEnabled(enabled: Boolean) {
        isSnackbarEnabled = enabled
    }

    fun setLoginRequired(required: Boolean) {
        isLoginRequired = required
    }

    fun setRetryable(isRetryAble: Boolean) {
        isRetryable = isRetryAble
    }

    fun setLoadingVisible(visible: Boolean) {
        isLoadingVisible = visible
    }

    fun getContentView(): View? = contentView

    abstract fun createViewModel(): LoadingViewModel?

    abstract fun createContentView(): View

    /**
     * Unregisters any earlier listener first, so at most one is active; needs an attached
     * activity.
     */
    fun registerKeyboardListener(keyboardVisibilityEventListener: KeyboardVisibilityEventListener) {
        keyboardListener?.unregister()
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(requireActivity(), keyboardVisibilityEventListener)
    }



    /**
     * Does nothing when contentView is null, for example after onDestroy.
     */
    fun showSnackbar(text: String) {
        if (contentView != null) {
            ToastPresenter.show(requireContext(), text, contentView!!)
        }
    }

    fun showErrorSnackbar(text: String) {
        if (contentView != null) {
            ToastPresenter.showError(requireContext(), text, contentView!!)
        }
    }

    private fun observeLoading() {
        // Tied to viewLifecycleOwner, so observation ends with the view; viewModel must already be
        // set.
        viewModel?.loadingState?.observe(viewLifecycleOwner) {
            if (isActive) {
                when (it) {
                    LoadingType.SHOW_LOADING -> {
                        loadingViewRef?.get()?.showLoading(isLoadingVisible)
                    }
                    LoadingType.HIDE_LOADING -> {
                        loadingViewRef?.get()?.showContent()
                    }
                    // A non-retryable failure shows the content again instead of the error view.
                    LoadingType.RETRY -> {
                        if (isRetryable) {
                            loadingViewRef?.get()?.retryAction = retryAction
                            loadingViewRef?.get()?.showError()
                        } else
                            loadingViewRef?.get()?.showContent()
                    }
                }
            } else {
                if (it == LoadingType.RETRY) {
                    retryAction?.call()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subclass must return a view model; null aborts view creation with
        // ViewModelNullException.
        viewModel = createViewModel()
            ?: throw ViewModelNullException
        if (clearFullScreen) {
            applyLightStatusBar()
        }
        // The view model's act opens login when isLoginRequired is true, and otherwise pops the
        // back stack.
        viewModel?.act = object : NoArgAction {
            override fun call() {
                if (isLoginRequired)
                    openLoginRegisterFragment()
                else
                    this@BaseFragment.findNavController().popBackStack()
            }

        }

        if (contentView == null) {
            contentView = createContentView()
        }

        // Moves to the main dispatcher before touching views; a toast appears only for a non-empty
        // message, a status code other than 452 and enabled snackbars.
        viewModel?.errorHandler = { message, statusCode ->
            lifecycleScope.launch(scope) {
                if (message.isNotEmpty() && statusCode != 452 && isSnackbarEnabled) {
                    contentView?.let {
                        ToastPresenter.show(
                            requireContext(),
                            message,
                            it
                        )
                    }
                }

                messageCallback?.accept(message, statusCode)
            }

        }

        // Drops the previous layout reference before building a new LoadingLayout for this view.
        loadingViewRef?.clear()
        loadingViewRef = null
        loadingViewRef = WeakReference(
            LoadingLayout(
                requireContext()
            )
        )

        // A reused content view may still sit in the previous layout and must be detached before
        // it gets a new parent.
        contentView?.let {
            if (it.parent != null)
                (it.parent as ViewGroup).removeView(it)
        }

        contentView?.let {
            loadingViewRef?.get()?.setContentView(it)
        }

        observeLoading()

        /**
         * Track screen view
         */
        AnalyticsManager.trackScreen(this)

        // The LoadingLayout, not the content view, becomes the fragment's root view.
        return loadingViewRef?.get()
    }

    /**
     * Unregisters the keyboard listener and clears the view, view model and layout references for
     * good.
     */
    override fun onDestroy() {
        keyboardListener?.unregister()
        keyboardListener = null
        destroyed = true
        contentView = null
        viewModel = null
        loadingViewRef?.clear()
        loadingViewRef = null
        System.gc()
        super.onDestroy()
    }

    override fun onDestroyView() {
        if (destroyed) {
            contentView = null
            viewModel = null
            loadingViewRef?.clear()
            loadingViewRef = null
            System.gc()
        }
        super.onDestroyView()
    }

    /**
     * The cast throws ClassCastException if the host activity is not a BaseActivity.
     */
    private fun applyLightStatusBar() {
        (activity as BaseActivity).applyStatusBarStyle(BaseActivity.StatusBarStyle.LIGHT)
    }

    fun setStatusBarTransparent() {
        (activity as BaseActivity).applyStatusBarStyle(BaseActivity.StatusBarStyle.TRANSPARENT)
    }

    fun setStatusBarTransparentCompat() {
        (activity as BaseActivity).applyStatusBarStyle(BaseActivity.StatusBarStyle.TRANSPARENT)
    }
}
