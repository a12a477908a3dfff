package permission.fragment

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import permission.PermissionState
import permission.helpers.getPermissionStates

/**
 * Asks for permissions through a headless fragment added to the given fragment manager; the
 * fragment removes itself once the result is in.
 */
class FragmentManagerHost(private val fragmentManager: FragmentManager) {

    fun request(permissions: Array<String>, onResult: (List<PermissionState>) -> Unit) {
        val fragment = PermissionResultFragment()
        fragment.permissions = permissions
        fragment.onResult = onResult
        fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    class PermissionResultFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var onResult: ((List<PermissionState>) -> Unit)? = null

        private val launcher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                if (permissions.isNotEmpty()) {
                    onResult?.invoke(
                        requireActivity().getPermissionStates(
                            permissions.first(),
                            *permissions.drop(1).toTypedArray()
                        )
                    )
                }
                onResult = null
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Recreated after a process death the callback is gone, so the fragment just leaves.
            if (savedInstanceState == null && permissions.isNotEmpty()) {
                launcher.launch(permissions)
            } else {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }
    }

    companion object {
        private const val TAG = "PermissionRequestFragment"
    }
}
