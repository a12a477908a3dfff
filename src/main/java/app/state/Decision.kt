package app.state

/**
 * Two-way outcome, Accept or Reject, each a singleton object.
 */
sealed class Decision {
    object Accept : Decision()
    object Reject : Decision()
}
