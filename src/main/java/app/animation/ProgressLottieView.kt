package app.animation

import android.content.Context
import com.airbnb.lottie.LottieAnimationView
import com.dabdoobapp.android.R

/**
 * Loops the bundled progress animation and aligns each instance's frame to a common start time.
 */
class ProgressLottieView(context: Context?) : LottieAnimationView(context) {

    init {
        loop(true)

        setAnimation(R.raw.dd)
        playAnimation()

        loop(true)
        imageAssetsFolder = "images"

        setAnimation(R.raw.dd)

        // Moves the loaded animation to the point given by the shared clock
        addLottieOnCompositionLoadedListener { composition ->
            val currentTime = System.currentTimeMillis() - AnimationClock.startTime
            val duration = composition.duration
            // Elapsed milliseconds modulo the duration give the fraction through the current
            // cycle, e.g. 2500 ms into a 1000 ms animation gives 500 / 1000 = 0.5.
            setProgress(currentTime % duration / duration)
        }

        adjustViewBounds = true
    }
}
