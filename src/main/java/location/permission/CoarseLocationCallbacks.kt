/*
 * Supplies the coarse location permission name to the shared permission callbacks.
 */
package location.permission

import android.Manifest

class CoarseLocationCallbacks : PermissionCallbacksBase() {
    fun permissionName(): String {
        return Manifest.permission.ACCESS_COARSE_LOCATION
    }

    companion object
}
