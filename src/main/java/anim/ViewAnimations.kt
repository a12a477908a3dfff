/*
 * Stateless helpers that run one-shot view animations: alpha fades that also toggle visibility,
 * scale pops, and size changes that rewrite layout params on every frame. Each size helper starts
 * a ValueAnimator whose update listener writes the rounded value into the width, the height or
 * both, then reassigns the params. Listeners on the height and width animations let callers chain
 * work after the change ends.
 */
package anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.callback.NoArgAction
import kotlin.math.roundToInt

object ViewAnimations {
    fun fadeAlpha(view: View, from: Float, to: Float, duration: Long = 100) {
        val set = AnimatorSet()
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", from, to))
        set.addListener(AlphaFadeListener(from, view, to))
        set.duration = duration
        set.start()
    }

    // Shows the view when fading in from 0 and hides it when fading out to 0.
    private class AlphaFadeListener(private val from: Float,
                                    private val view: View,
                                    private val to: Float) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            if (from == 0.0f) {
                view.visibility = View.VISIBLE
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            // GONE rather than INVISIBLE, so the view also gives up its layout space; the exact
            // float compare means a target of 0.01 leaves it visible.
            if (to == 0.0f) {
                view.visibility = View.GONE
            }
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    fun popIn(view: View) {
        val set = AnimatorSet()
        // No duration is set, so the default applies; the four alpha keyframes are evenly spaced,
        // so alpha reaches 1 a third of the way in, while scale reaches 0.9 halfway.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.6f, 0.9f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.6f, 0.9f, 1.0f),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f, 1.0f, 1.0f))
        set.start()
    }

    /**
     * Width and height get the same value, so the view ends up square.
     */
    fun animateSize(view: View, form: Int, to: Int) {
        val animator = ValueAnimator.ofFloat(form.toFloat(), to.toFloat())
        animator.addUpdateListener { valueAnimator: ValueAnimator -> applyAnimatedSize(view, valueAnimator) }
        animator.addListener(EmptyAnimatorListener())
        animator.duration = 250
        animator.start()
    }

    private fun applyAnimatedSize(view: View, valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Float
        val layoutParams = view.layoutParams
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.gravity = Gravity.CENTER
        }
        // The animated float is rounded to whole pixels, for example 150.4 becomes 150 and 150.5
        // becomes 151.
        layoutParams.height = animatedValue.roundToInt()
        layoutParams.width = animatedValue.roundToInt()
        // Reassigning the params, not just mutating them, makes the view request a new layout so
        // the new size is applied.
        view.layoutParams = layoutParams
    }

    fun animateHeightWithFade(view: View, secondView: ViewGroup? = null,
                              form: Int, to: Int, alphaFrom: Float = 0f, alphaTo: Float = 1f, act0: NoArgAction? = null) {
        // The second view fades with fadeAlpha's 100 ms default, so its fade finishes before the
        // 180 ms height change; with alphaTo 0 it ends GONE.
        secondView?.visibility = View.VISIBLE
        secondView?.let {fadeAlpha(it, alphaFrom, alphaTo)}

        val animator = ValueAnimator.ofFloat(form.toFloat(), to.toFloat())
        animator.addUpdateListener { valueAnimator: ValueAnimator -> applyAnimatedHeight(view, valueAnimator) }
        // act0 runs once the animation ends, after the final height is written; Android also calls
        // onAnimationEnd after a cancel.
        animator.addListener(HeightEndActionListener(act0))
        animator.duration = 180
        animator.start()
    }

    private fun applyAnimatedHeight(view: View, valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Float
        val layoutParams = view.layoutParams
        layoutParams.height = animatedValue.roundToInt()
        view.layoutParams = layoutParams
    }

    private class HeightEndActionListener(private val act0: NoArgAction?) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) = act0?.call() ?: Unit
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    }

    /**
     * Public no-op listener for callers that need an Animator.AnimatorListener but want no
     * callbacks.
     */
    class EmptyAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Matches the height path but on width, with no second view or fade.
     */
    fun animateWidthThen(view: View, form: Int, to: Int, act0: NoArgAction? = null) {
        val animator = ValueAnimator.ofFloat(form.toFloat(), to.toFloat())
        animator.addUpdateListener { valueAnimator: ValueAnimator -> applyAnimatedWidth(view, valueAnimator) }
        animator.addListener(WidthEndActionListener(act0))
        animator.duration = 180
        animator.start()
    }

    private fun applyAnimatedWidth(view: View, valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Float
        val layoutParams = view.layoutParams
        layoutParams.width = animatedValue.roundToInt()
        view.layoutParams = layoutParams
    }

    private class WidthEndActionListener(private val act0: NoArgAction?) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) = act0?.call() ?: Unit
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}

    }

    fun settleIn(view: View) {
        val set = AnimatorSet()
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 0.95f, 1.0f),
                         ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 0.95f, 1.0f))
        set.start()
    }

    /**
     * Leaves the view at 90% scale; settleIn starts at 0.9, matching where this ends.
     */
    fun squeezeOut(view: View) {
        val set = AnimatorSet()
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.95f, 0.9f),
                         ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.95f, 0.9f))
        set.start()
    }

}
