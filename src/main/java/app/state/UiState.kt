package app.state

/**
 * Closed set of screen states; each is a stateless singleton, so a when over them can be
 * exhaustive.
 */
sealed class UiState {
    object Idle : UiState()
    object Loading : UiState()
    object Empty : UiState()
    object Offline : UiState()
    object Content : UiState()
    object Failure : UiState()
    object Success : UiState()
    object Refreshing : UiState()
    object Retrying : UiState()
    object Cancelled : UiState()

}
