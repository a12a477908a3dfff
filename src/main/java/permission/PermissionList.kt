/*
 * Extension helpers that classify PermissionState values and lists by subtype. An empty list
 * counts as all granted and as having nothing denied.
 */
package permission

fun List<PermissionState>.isAllGranted(): Boolean {
    return all { it.isGranted() }
}
fun List<PermissionState>.isAnyDenied(): Boolean {
    return any { it.isDenied() }
}
fun PermissionState.isDenied() =
    this is PermissionState.Denied

fun PermissionState.isGranted() =
    this is PermissionState.Granted
/**
 * Entries that are RequestRequired still pass.
 */
fun List<PermissionState>.hasNotDenied(): Boolean {
    return !isAnyDenied()
}
