/*
 * Dims and shrinks a view slightly on touch down and springs it back past full size on release.
 * Two prebuilt animator sets drive the same alpha and scale properties, so each handler ends the
 * other set before starting its own.
 */
package anim

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

class PressScaleFeedback(private val view: View,
                         private val scaleOffset: Float = 0.03f,
                         private val alphaScale: Float = 0.8f) {

    /**
     * With only one target value, each animator starts from the property's current value, so a
     * press that begins mid-release continues from where the view is; the defaults give alpha 0.8
     * and scale 0.97.
     */
    private val pressAnimator = AnimatorSet().apply {
        playTogether(
                ObjectAnimator.ofFloat(view, "alpha", alphaScale),
                ObjectAnimator.ofFloat(view, "scaleX", 1f - scaleOffset),
                ObjectAnimator.ofFloat(view, "scaleY", 1f - scaleOffset)
        )
    }

    private val releaseAnimator = AnimatorSet().apply {
        playTogether(
                ObjectAnimator.ofFloat(view, "alpha", alphaScale, view.alpha),
                ObjectAnimator.ofFloat(view, "scaleX", 1f - scaleOffset, 1f + scaleOffset, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f - scaleOffset, 1f + scaleOffset, 1f)
        )
    }

    private fun onRelease() {
        // end() snaps the press set to its final values so the two sets never drive the same
        // properties at once.
        pressAnimator.end()
        releaseAnimator.start()
    }

    private fun onPress() {
        releaseAnimator.end()
        pressAnimator.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setOnPressClickListener(clickListener: View.OnClickListener) {
        // Returns false so the touch is not consumed and the click listener still fires.
        view.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> onPress()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onRelease()
            }
            false
        }

        view.setOnClickListener { v -> clickListener.onClick(v) }
    }
}
