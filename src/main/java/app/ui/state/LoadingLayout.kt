/*
 * Wraps a screen's content in three stacked layers: the content holder, a loading overlay and the
 * error panel on top. showLoading, showError and showContent each set all three visibilities, so
 * one state shows at a time. Retry on the error panel runs retryAction and then returns to
 * loading.
 */
package app.ui.state

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import app.animation.ProgressLottieView
import app.callback.NoArgAction
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Frame
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil

open class LoadingLayout(context: Context) : FrameLayout(context) {

    var mainlay: FrameLayout?
    private val overlay: FrameLayout
    private val loadingView: ProgressLottieView
    private val errorView: ErrorStateView

    private var contentView: View? = null
    var retryAction: NoArgAction? = null

    init {
        id = generateViewId()
        val size = SizeProvider.dabdoobLoadingSize

        mainlay = FrameLayout(context)
        overlay = FrameLayout(context)
        loadingView = ProgressLottieView(context)
        errorView = ErrorStateView(context)

        addView(mainlay, Frame.get(MATCH_PARENT, MATCH_PARENT))

        overlay.addView(loadingView, Frame.get(MATCH_PARENT, size).gravity(Gravity.CENTER))
        addView(overlay, Frame.get(MATCH_PARENT, MATCH_PARENT))

        // Added last, so the error panel draws above both the content and the overlay.
        addView(errorView, Frame.fullScreen().gravity(Gravity.CENTER))

        overlay.visibility = GONE
        errorView.visibility = GONE
        overlay.setBackgroundColor(ColorProvider.defaultBg)
    }

    private fun onOverlayClick(view: View) {

    }

    fun setContentView(view: View) {
        // Each call adds another child to mainlay, and earlier views stay in it.
        mainlay?.addView(view, Frame.fullScreen())
        contentView = view
    }

    fun showLoading(isTransparent: Boolean = false) {
        overlay.visibility = VISIBLE
        // The listener consumes taps so they don't reach the content underneath.
        overlay.setOnClickListener { view ->
            // prevent clicks
            onOverlayClick(view)
        }
        // INVISIBLE keeps the content's size and position. When isTransparent is true, the content
        // stays visible behind a translucent white overlay; otherwise the overlay background is
        // cleared.
        mainlay?.visibility = if (isTransparent) VISIBLE else INVISIBLE
        if (isTransparent)
            overlay.setBackgroundColor(ColorProvider.whiteTransparent)
        else
            overlay.setBackgroundColor(0)
        errorView.visibility = GONE
    }

    fun showError() {
        overlay.visibility = GONE
        mainlay?.visibility = INVISIBLE
        errorView.visibility = VISIBLE

        errorView.run {
            shadowLayout?.apply {
                ViewClickUtil.setDebouncedClickListener(this) { v ->
                    onRetry(v)
                }
            }
        }
    }

    fun showContent() {
        overlay.visibility = GONE
        mainlay?.visibility = VISIBLE
        errorView.visibility = GONE
    }

    private fun onRetry(view: View) {
        // With no retryAction set, retry only switches back to loading, with the content hidden.
        retryAction?.call()
        showLoading()
    }
}
