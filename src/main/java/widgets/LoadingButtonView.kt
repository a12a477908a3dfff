/*
 * A button body that swaps its centred title for a progress spinner while loading. startLoading
 * blocks clicks on this view and its parent, records the parent's size and shows the spinner.
 * stopLoading reverses this later on the calling thread's Looper, using the recorded size.
 * startLoading must run first; otherwise the recorded size is 0.
 */
package widgets

import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.ui.widgets.StyledButton
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider
import anim.ViewAnimations

class LoadingButtonView(context: Context) : FrameLayout(context) {
    val title: TitleTextView = TitleTextView(context)
    var progressBar1: ProgressBar
    /**
     * Only read through isClickEnabled; setting it here does not change isEnabled.
     */
    private var clickEnabled: Boolean = true
    private var buttonWidth = 0
    private var buttonHeight = 0

    fun isClickEnabled(): Boolean {
        return clickEnabled
    }

    fun stopLoading(
        buttonH: Int = SizeProvider.buttonHeight,

    ) {
        // With no Looper on the calling thread, nothing is posted and the view stays in its
        // loading state.
        val looper = Looper.myLooper()

        looper?.also {

            // Clicks come back about two seconds after the call: one second until the title
            // returns and the size animates, then one more second of debounce.
            Handler(looper).postDelayed( {
                hideProgress()
                // The parent must be a StyledButton, or this cast throws inside the posted task.
                ViewAnimations.animateSize(
                    parent as StyledButton,
                    buttonHeight,
                    buttonWidth
                )
                Handler(it).postDelayed ({
                    clickEnabled = true
                    isEnabled = true
                    (parent as View).isEnabled = true
                },
                    1_000
                ) // debounce for a second after it stops
            }, 1_000)
        }


    }

    fun startLoading(
        buttonH: Int = SizeProvider.buttonHeight,
       ) {

        // Clicks are blocked before anything else changes, so repeated taps during loading are
        // ignored.
        clickEnabled = false
        isEnabled = false
        (parent as View).isEnabled = false

        showProgress()

        (parent as View).apply {
            // Saved for stopLoading, which restores the parent to these sizes.
            buttonWidth = width
            buttonHeight = height

            ViewAnimations.animateSize(
                this,
                buttonWidth,
                buttonHeight
            )
        }


    }

    fun showProgress() {
        // INVISIBLE keeps the title's layout space, while GONE in hideProgress removes the
        // spinner's space.
        title.visibility = INVISIBLE
        progressBar1.visibility = VISIBLE

    }

    fun hideProgress() {
        title.visibility = VISIBLE
        progressBar1.visibility = GONE

    }

    fun scheduleReEnable() {
        // Needs a Looper on the calling thread; otherwise the !! throws.
        Looper.myLooper()!!.also {
            Handler(it).postDelayed({
                clickEnabled = true
                isEnabled = true
                (parent as View).isEnabled = true
            }, 1_000) // debounce for a second after it stops
        }
    }

    fun setClick(enabled: Boolean) {

        clickEnabled = enabled
    }

    fun setText(text: String?) {
        title.setText(text)
    }

    fun setTextColor(color: Int) {
        title.setTextColor(color)
    }

    fun setTextSizeInPixel(size: Int) {
        title.setTextSizePixel(size)
    }

    init {
        id = generateViewId()
        title.background = null
        title.setTextColor(ColorProvider.white)
        title.gravity = Gravity.CENTER
        title.typeface = TypeFaceProvider.instance?.bold
        title.setTextSizePixel(SizeProvider.mediumTextSize)
        addView(title, ParamsProvider.Frame.fullScreen())
        // Added after the title, so the spinner draws on top. It is hidden until showProgress and
        // sits at the start edge.
        progressBar1 =
            ProgressBar(context)
        progressBar1.indeterminateDrawable.setColorFilter(ColorProvider.white, PorterDuff.Mode.SRC_IN)
        val pgParams = ParamsProvider.Frame.get(SizeProvider.progressW, SizeProvider.progressW)
        pgParams.gravity = Gravity.START
        progressBar1.visibility = GONE
        addView(progressBar1, pgParams)

    }
}
