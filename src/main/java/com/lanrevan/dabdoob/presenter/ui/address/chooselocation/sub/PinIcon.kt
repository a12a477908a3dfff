package com.lanrevan.dabdoob.presenter.ui.address.chooselocation.sub

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import app.media.setFileBitmap

/**
 * Pin image with scale/translation transition animations, played through [press] and [release].
 *
 * The [ClickEffectAnimator] is created lazily on first use.
 */
class PinIcon(context: Context) : AppCompatImageView(context) {
    private val pinClickAnimator by lazy {
        ClickEffectAnimator(this)
    }

    private val transitionClickEffectAnimator
        get() = pinClickAnimator

    fun press() {
        transitionClickEffectAnimator.press()
    }

    fun release() {
        transitionClickEffectAnimator.release()
    }

    init {
        // Set the pin image.
        setFileBitmap(ExtraProvider.pinLocation(context))
        // Setting a listener, even a no-op one, makes the view clickable, so it consumes taps
        // rather than passing them through.
        setOnClickListener { view ->
            onPinClick(view)
        }
    }

    /** Click handler for the pin; it does nothing. */
    private fun onPinClick(view: android.view.View) {
        // No-op
    }

    /**
     * With the defaults, press targets scale 0.95 and translationY of -8dp (up). Release goes 0.95
     * → 1.05 → 1.0 while translationY moves from -8dp to +8dp.
     */
    class ClickEffectAnimator(
        view: View,
        private val scaleOffSet: Float = 0.05f,
        private val translationYOffset: Int = -SizeProvider.dpToPx(8)
    ) {
        // Press animation:
        // scale down and move by the translation offset.
        private val pressAnimator = AnimatorSet().apply {
            // Single target values: each property animates from wherever it currently is.
            playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f - scaleOffSet),
                ObjectAnimator.ofFloat(view, "scaleY", 1f - scaleOffSet),
                ObjectAnimator.ofFloat(view, "translationY", 0f + translationYOffset)
            )
        }

        // Release animation:
        // scale past normal size and back to it, while moving from the offset to the opposite offset.
        private val releaseAnimator = AnimatorSet().apply {
            // Explicit start values: release always begins from the pressed pose, even if press
            // never ran.
            playTogether(
                ObjectAnimator.ofFloat(
                    view, "scaleX", 1f - scaleOffSet,
                    1f + scaleOffSet, 1.00f
                ),
                ObjectAnimator.ofFloat(
                    view, "scaleY", 1f - scaleOffSet,
                    1f + scaleOffSet, 1.00f
                ),
                ObjectAnimator.ofFloat(
                    view, "translationY", 0f + translationYOffset, 0f - translationYOffset
                )
            )
        }

        fun press() {
            // Stop the other animation before starting this one.
            pressAnimator.end()
            releaseAnimator.start()
        }

        fun release() {
            releaseAnimator.end()
            pressAnimator.start()
        }
    }
}
