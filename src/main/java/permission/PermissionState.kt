/*
 * Models a permission's state as a closed hierarchy: Granted, RequestRequired, or Denied, which
 * splits into ShouldShowRationale and Permanently. Private constructors allow only these nested
 * subclasses. Each leaf is a data class, so equality compares the type and the permission name.
 */
package permission

sealed class PermissionState private constructor(private val permission: String) {
    sealed class Denied private constructor(permission: String) : PermissionState(permission = permission) {
        data class ShouldShowRationale(val permission: String) :
            Denied(permission = permission)

        data class Permanently(val permission: String) :
            Denied(permission = permission)
    }

    data class Granted(val permission: String) : PermissionState(permission = permission)
    data class RequestRequired(val permission: String) :
        PermissionState(permission = permission)
}
