/*
 * Declares a contract for starting a permission prompt and registering callbacks, keyed by
 * permission type, that hear acceptance or rejection.
 */
package app.permission

interface PermissionRequester {
    fun startPrompt(
        fallbackCondition: Boolean,
        permissionRequestType: String,
        androidPermissionString: String,
        callbackClass: Class<*>
    )

    interface PermissionCallback {
        fun onAccept()

        fun onReject(fallbackToSettings: Boolean)
    }

    fun registerAsCallback(permissionType: String, callback: PermissionCallback)
}
