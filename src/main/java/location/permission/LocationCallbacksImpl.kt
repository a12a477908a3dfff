/*
 * Stores the granted and denied lambdas that a location-settings resolution calls later; each
 * setter replaces any earlier value.
 */
package location.permission

internal class LocationCallbacksImpl : LocationCallbacks {
    internal var onGranted: (() -> Unit)? = null
    internal var onDenied: (() -> Unit)? = null

    override fun setOnGranted(callback: () -> Unit) {
        this.onGranted = callback
    }

    override fun setOnDenied(callback: () -> Unit) {
        this.onDenied = callback
    }
}
