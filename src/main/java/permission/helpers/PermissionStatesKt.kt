/*
 * Maps one or more permissions to PermissionState values, picking the rule set by API level.
 */
package permission.helpers

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.core.app.ActivityCompat
import permission.PermissionState

fun Activity.getPermissionStates(firstPermission: String, vararg otherPermissions: String) =
    listOf(firstPermission, *otherPermissions).let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toActivityPermissionStates(it)
        } else {
            toPermissionStates(it)
        }
    }

// less than Build.VERSION_CODES.M
fun Context.toPermissionStates(permissions: List<String>) = permissions.map {
    if (isPermissionGranted(it)) {
        PermissionState.Granted(it)
    } else {
        PermissionState.Denied.Permanently(it)
    }
}

// Build.VERSION_CODES.M and above
fun Activity.toActivityPermissionStates(permissions: List<String>) = permissions.map {
    when {
        isPermissionGranted(it) -> {
            PermissionState.Granted(it)
        }
        ActivityCompat.shouldShowRequestPermissionRationale(this, it) -> {
            PermissionState.Denied.ShouldShowRationale(it)
        }
        else -> {
            PermissionState.RequestRequired(it)
        }
    }
}
