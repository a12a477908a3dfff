package app.tracking

/**
 * Groups wallet entry points that take a name or a balance change.
 */
object WalletTracker {

    fun validateName(name: String) {
    }

    fun logWalletChange(wallet: Double, isMinus: Boolean) {
    }


}
