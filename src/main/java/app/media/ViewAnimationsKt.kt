/*
 * Animates views with property animators. Width is driven through layout params, and fades slide
 * by 100 pixels of translationY or bounce. The show animations make the view VISIBLE first. The
 * fade-outs set GONE or INVISIBLE only when the animation ends, so the view stays visible while it
 * animates. Callbacks run only on end.
 */
package app.media

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import kotlin.math.roundToInt

fun View.animateWidth(show: Boolean, form: Int, toWidth: Int, endCallBack: () -> Unit) {
    // Resets alpha and translation so an earlier fade-out does not leave the view transparent or
    // shifted while its width changes.
    visibility = View.VISIBLE
    alpha = 1f
    translationY = 0f

    // Collapsing the view to zero first keeps it from flashing at its old width before the first
    // frame.
    if (!show) {
        val layoutParams = layoutParams
        layoutParams.width = 0
        setLayoutParams(layoutParams)
    }

    // Each frame rounds the value and reassigns layoutParams, which triggers a new layout. From 0
    // to 300 with the default accelerate-decelerate interpolator, the width is 150 at 75 ms.
    val anim = ValueAnimator.ofFloat(form.toFloat(), toWidth.toFloat())
    anim.addUpdateListener { animation: ValueAnimator ->
        val `val` =
            animation.animatedValue as Float
        val layoutParams = this.layoutParams
        layoutParams.width = `val`.roundToInt()
        this.layoutParams = layoutParams
    }
    anim.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        // Android also calls onAnimationEnd after a cancel, so the callback and the final width
        // still apply then.
        override fun onAnimationEnd(animation: Animator) {
            endCallBack()
            if (show) visibility = View.INVISIBLE
            val layoutParams = this@animateWidth.layoutParams
            // Forces exactly toWidth, so rounding in the last frame cannot leave the width off by
            // a pixel.
            layoutParams.width = toWidth
            this@animateWidth.layoutParams = layoutParams
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    })
    anim.duration = 150
    anim.start()
}

fun View.fadeInFromBottom(endCallBack: () -> Unit) {
    visibility = View.VISIBLE
    val fadeInAnimatorSet =
        AnimatorSet()
    // Both animators share the set's 150 ms, so the view reaches full opacity just as it settles
    // 100 px higher, at translationY 0.
    fadeInAnimatorSet.playTogether(
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(this, "translationY", 100f, 0f)
    )
    fadeInAnimatorSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            endCallBack()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    })
    fadeInAnimatorSet.duration = 150
    fadeInAnimatorSet.start()
}

/**
 * Fades the view in while it drops down with a short bounce.
 */
fun View.bounceIn() {
    visibility = View.VISIBLE
    val animatorSet = AnimatorSet()
    // The four keyframes are spaced evenly over 400 ms, about 133 ms apart. Alpha is full by the
    // first keyframe, while translation overshoots to 10 and -10 before resting at 0.
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f, 1.0f, 1.0f),
        ObjectAnimator.ofFloat(this, "translationY", -30f, 10f, -10f, 0f)
    )
    animatorSet.duration = 400
    animatorSet.start()
}

/**
 * gone=true frees the view's layout space, and false keeps it. Alpha stays 0 and translationY
 * stays 100 after the end until another animation such as fadeInFromBottom resets them.
 */
fun View.fadeOutToBottom(gone: Boolean) {
    val animatorSet = AnimatorSet()
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(this, "translationY", 0f, 100f)
    )
    animatorSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            if (gone) this@fadeOutToBottom.visibility = View.GONE else this@fadeOutToBottom.visibility =
                View.INVISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    })
    animatorSet.duration = 150
    animatorSet.start()
}

fun View.fadeOutToTop(gone: Boolean) {
    val animatorSet = AnimatorSet()
    // The alpha keyframes fall every 50 ms over the 150 ms, so the view has lost 40% opacity by
    // the first third while it rises 100 px.
    animatorSet.playTogether(ObjectAnimator.ofFloat(this, "alpha", 1f, .6f, .4f, 0f),
        ObjectAnimator.ofFloat(this, "translationY", 0f, -100f))
    animatorSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            if (gone) this@fadeOutToTop.visibility = View.GONE else this@fadeOutToTop.visibility =
                View.INVISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    })
    animatorSet.duration = 150
    animatorSet.start()
}
