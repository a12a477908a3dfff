package permission.request

import androidx.fragment.app.FragmentActivity
import permission.fragment.FragmentManagerHost
import request.PermissionBuilder

/**
 * Collects the permissions to ask for; build() gives the request, run through the activity's
 * fragment manager unless another host is passed.
 */
class PermissionRequestBuilder(private val activity: FragmentActivity) {
    private var permissions: Array<String> = emptyArray()

    fun permissions(firstPermission: String, vararg otherPermissions: String) = apply {
        permissions = arrayOf(firstPermission, *otherPermissions)
    }

    fun build(host: FragmentManagerHost = FragmentManagerHost(activity.supportFragmentManager)) =
        PermissionBuilder(permissions, host)
}
