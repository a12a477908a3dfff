/*
 * Holds mutable install progress: a status code, a LiveData of state updates, an optional failure
 * and session state, and two flags. Setting installRequired to true also marks the install as
 * requested.
 */
package install

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import j8.b_2
import j8.e_2

class InstallState {
    var status = 0
    val stateLiveData: LiveData<e_2> = MutableLiveData()
    var failure: Exception? = null
    var sessionState: b_2? = null
    /**
     * Only this class can set it, and it becomes true only through installRequired. Setting
     * installRequired back to false leaves it true.
     */
    var installRequested = false
        private set
    var installRequired = false
        set(value) {
            field = value
            if (value) {
                installRequested = true
            }
        }
}
