package app.animation

/**
 * Holds the start time that lottie progress is measured from.
 */
object AnimationClock {
    var startTime: Long = 0L
        private set
}
