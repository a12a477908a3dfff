/*
 * Caller-facing setters for the outcome of a runtime permission request.
 */
package location.permission

interface PermissionCallbacks {
    fun setOnGranted(callback: () -> Unit)
    fun setOnDenied(callback: () -> Unit)
}
