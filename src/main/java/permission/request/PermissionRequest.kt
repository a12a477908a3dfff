package permission.request

import permission.PermissionState

/**
 * A runtime permission request. Callbacks set before start receive the states of all requested
 * permissions, in the order they were requested.
 */
interface PermissionRequest {

    interface PermissionCallback {
        fun onPermissionsResult(results: List<PermissionState>)
    }

    fun setCallback(callback: PermissionCallback)

    fun removeCallback(callback: PermissionCallback)

    fun start()
}
