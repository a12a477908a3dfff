package permission.request

import androidx.fragment.app.FragmentActivity
import permission.PermissionState
import permission.fragment.FragmentManagerHost

/**
 * Collects the permissions to ask for; build hands them to a host that shows the system dialog.
 */
class PermissionRequestBuilder(private val activity: FragmentActivity) {
    private var permissions: Array<String> = emptyArray()

    fun permissions(firstPermission: String, vararg otherPermissions: String): PermissionRequestBuilder {
        permissions = arrayOf(firstPermission, *otherPermissions)
        return this
    }

    fun build(): PermissionRequest = build(FragmentManagerHost(activity.supportFragmentManager))

    fun build(host: FragmentManagerHost): PermissionRequest = HostPermissionRequest(host, permissions)

    private class HostPermissionRequest(
        private val host: FragmentManagerHost,
        private val permissions: Array<String>
    ) : PermissionRequest {
        private val callbacks = mutableListOf<PermissionRequest.PermissionCallback>()

        override fun setCallback(callback: PermissionRequest.PermissionCallback) {
            callbacks.add(callback)
        }

        override fun removeCallback(callback: PermissionRequest.PermissionCallback) {
            callbacks.remove(callback)
        }

        override fun start() {
            host.request(permissions) { results: List<PermissionState> ->
                // A copy, so a callback may remove itself while the results are handed out.
                callbacks.toList().forEach { it.onPermissionsResult(results) }
            }
        }
    }
}
