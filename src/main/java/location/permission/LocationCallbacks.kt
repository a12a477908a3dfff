/*
 * Caller-facing setters for the outcome of a location-settings resolution.
 */
package location.permission

interface LocationCallbacks {
    fun setOnGranted(callback: () -> Unit)
    fun setOnDenied(callback: () -> Unit)
}
