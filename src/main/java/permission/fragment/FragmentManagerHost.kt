/*
 * Requests runtime permissions through one headless fragment, which is kept in the fragment
 * manager under a fixed tag. request finds or adds that fragment and passes it the permissions and
 * the callback. The fragment starts the system request once it is created, or otherwise waits for
 * onCreate. The result is reported as the current state of each permission asked for, read from
 * the activity.
 */
package permission.fragment

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import permission.PermissionState
import permission.helpers.getPermissionStates

/**
 * Runs permission requests through a view-less fragment added to [fragmentManager].
 */
class FragmentManagerHost(private val fragmentManager: FragmentManager) {

    fun request(permissions: Array<String>, onResult: (List<PermissionState>) -> Unit) {
        // A newly added fragment is not created until the commit runs, so its first request takes
        // the pending path.
        val fragment = fragmentManager.findFragmentByTag(TAG) as? PermissionFragment
            ?: PermissionFragment().also {
                fragmentManager.beginTransaction().add(it, TAG).commitAllowingStateLoss()
            }
        fragment.request(permissions, onResult)
    }

    class PermissionFragment : Fragment() {
        private var permissions: Array<String> = emptyArray()
        private var onResult: ((List<PermissionState>) -> Unit)? = null
        private var pending = false

        private val launcher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                // The states are read again for every permission asked for, not taken from the
                // result map. An empty request calls nothing back.
                val asked = permissions
                if (asked.isNotEmpty()) {
                    val states = requireActivity().getPermissionStates(asked.first(), *asked.drop(1).toTypedArray())
                    onResult?.invoke(states)
                }
            }

        /**
         * A second call replaces the stored permissions and callback, so only the latest caller
         * gets the result.
         */
        fun request(permissions: Array<String>, onResult: (List<PermissionState>) -> Unit) {
            this.permissions = permissions
            this.onResult = onResult
            // Before onCreate the launcher may not be usable yet, so the request waits for it.
            if (isAdded && lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.CREATED)) {
                launcher.launch(permissions)
            } else {
                pending = true
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (pending) {
                pending = false
                launcher.launch(permissions)
            }
        }
    }

    private companion object {
        const val TAG = "permission.fragment.FragmentManagerHost"
    }
}
