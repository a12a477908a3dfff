/*
 * Runs a location-settings resolution and a coarse location permission request from a Fragment,
 * passing each outcome to callbacks the caller sets in a builder lambda. Each entry point fills a
 * callbacks object first. It then registers a one-shot launcher on the host activity's result
 * registry, keyed by the fragment's hash code, and launches it. The result handler calls the
 * granted or denied lambda and then unregisters the launcher.
 */
package location.permission

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

fun Fragment.resolveLocationSettings(
    resolution: PendingIntent,
    locationCallback: LocationCallbacks.() -> Unit
) {
    // Both entry points build the registry key the same way, from this fragment's hash code as
    // text.
    val launcherKey = hashCode().toString()
    val callbacks = LocationCallbacksImpl()
    locationCallback(callbacks)

    // The launcher is declared before registering so the result lambda can reach it; that lambda
    // runs only after launch, once the assignment is done.
    var launcher: ActivityResultLauncher<IntentSenderRequest>? = null
    launcher = registerResolutionLauncher(launcherKey) {
        callbacks.onResolutionResult(launcher, it)
    }
    launcher.launch(IntentSenderRequest.Builder(resolution).build())
}

private fun LocationCallbacksImpl.onResolutionResult(
    launcher: ActivityResultLauncher<*>?,
    result: ActivityResult
) {
    if (result.resultCode == Activity.RESULT_OK) {
        onGranted?.invoke()
    } else {
        onDenied?.invoke()
    }
    // A keyed registration made without a lifecycle owner stays until it is unregistered, so the
    // launcher is released after its single result.
    launcher?.unregister()
}

private fun Fragment.registerResolutionLauncher(
    registryKey: String,
    resultCallback: ActivityResultCallback<ActivityResult>
): ActivityResultLauncher<IntentSenderRequest> =
    requireActivity().activityResultRegistry
        .register(registryKey, ActivityResultContracts.StartIntentSenderForResult(), resultCallback)


private fun Fragment.registerPermissionLauncher(
    registryKey: String,
    resultCallback: ActivityResultCallback<Map<String, @JvmSuppressWildcards Boolean>>
): ActivityResultLauncher<Array<String>> =
    requireActivity().activityResultRegistry
        .register(registryKey, ActivityResultContracts.RequestMultiplePermissions(), resultCallback)

private fun Fragment.hasLocationPermission(permission: String) =
    androidx.core.content.ContextCompat.checkSelfPermission(
        requireContext(),
        permission
    ) == PackageManager.PERMISSION_GRANTED

fun Fragment.requestLocationPermission(permissionCallback: PermissionCallbacks.() -> Unit) {
    val launcherKey = hashCode().toString()
    val callbacks = CoarseLocationCallbacks()
    permissionCallback(callbacks)
    val permission = callbacks.permissionName()

    // An existing grant returns at once, and a rationale case calls onRationale without showing
    // the system dialog; a request is launched only when neither applies.
    if (hasLocationPermission(permission)) {
        callbacks.onGranted?.invoke()
    } else if (shouldShowRequestPermissionRationale(permission)) {
        callbacks.onRationale?.invoke()
    } else {
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = registerPermissionLauncher(launcherKey) {
            callbacks.onPermissionResult(permission, launcher, it)
        }
        launcher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, permission))
    }
}

private fun CoarseLocationCallbacks.onPermissionResult(
    requiredPermission: String,
    launcher: ActivityResultLauncher<*>?,
    map: Map<String, Boolean>
) {
    // Only the coarse entry decides the outcome, even though fine location is requested too:
    // {FINE=false, COARSE=true} still calls onGranted, and a missing or false entry calls
    // onDenied.
    if (map[requiredPermission] == true) {
        onGranted?.invoke()
    } else {
        onDenied?.invoke()
    }
    launcher?.unregister()
}
