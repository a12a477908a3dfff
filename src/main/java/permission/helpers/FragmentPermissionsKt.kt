/*
 * Fragment and activity entry points that start a permission request builder on the host activity.
 * The fragment calls go through requireActivity, so they throw if the fragment is not attached.
 * The activity variant finishes the build with a host that wraps its supportFragmentManager.
 */
package permission.helpers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import permission.fragment.FragmentManagerHost
import permission.request.PermissionRequestBuilder

fun Fragment.requestPermissions(firstPermission: String, vararg otherPermissions: String) =
    requireActivity().requestPermissions(firstPermission, *otherPermissions)

/**
 * Like [requestPermissions] but leaves the build to the caller.
 */
fun Fragment.requestFragmentPermissions(firstPermission: String, vararg otherPermissions: String) =
    PermissionRequestBuilder(requireActivity()).permissions(firstPermission, *otherPermissions)

fun FragmentActivity.requestPermissions(firstPermission: String, vararg otherPermissions: String) =
    PermissionRequestBuilder(this)
        .permissions(firstPermission, *otherPermissions)
        .build(FragmentManagerHost(supportFragmentManager))
