/*
 * Holds a single process-wide flag, and markInitialized sets it to true; no code here resets it.
 */
package init

import kotlin.jvm.JvmStatic

object InitGuard {
    private val TAG = InitGuard::class.java.canonicalName

    private var initialized = false

    @JvmStatic
    fun markInitialized() {
        initialized = true
    }
}
