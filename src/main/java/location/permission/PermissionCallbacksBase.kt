/*
 * Holds the granted, rationale and denied lambdas that the request code invokes when each is
 * non-null; subclasses supply the permission name.
 */
package location.permission

abstract class PermissionCallbacksBase : PermissionCallbacks {
    internal var onGranted: (() -> Unit)? = null
    /**
     * No setter for this lambda appears on the interface, so only internal code can assign it.
     */
    internal var onRationale: (() -> Unit)? = null
    internal var onDenied: (() -> Unit)? = null

    override fun setOnGranted(callback: () -> Unit) {
        this.onGranted = callback
    }

    override fun setOnDenied(callback: () -> Unit) {
        this.onDenied = callback
    }
}
