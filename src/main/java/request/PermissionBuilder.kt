package request

import permission.PermissionState
import permission.fragment.FragmentManagerHost

/**
 * One runtime-permission request, built by PermissionRequestBuilder. [request] asks the system
 * and every listener added at that time gets the resulting states.
 */
class PermissionBuilder(
    private val permissions: Array<String>,
    private val host: FragmentManagerHost
) {
    interface Listener {
        fun onResult(result: List<PermissionState>)
    }

    private val listeners = LinkedHashSet<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun request() {
        host.request(permissions) { result ->
            // A copy, because a listener may remove itself while being called.
            listeners.toList().forEach { it.onResult(result) }
        }
    }
}
