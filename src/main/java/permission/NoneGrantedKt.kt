package permission

/**
 * True when no state in the list is granted; an empty list counts as none granted.
 */
fun List<PermissionState>.isNoneGranted(): Boolean {
    return none { it.isGranted() }
}
