/*
 * True only when the context already holds the given permission.
 */
package permission.helpers

import android.content.Context
import android.content.pm.PackageManager

fun Context.isPermissionGranted(permission: String) =
    androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
