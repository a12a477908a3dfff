/*
 * Holds one process-wide LiveData of Int that notification listeners post to.
 */
package app.nav

import androidx.lifecycle.MutableLiveData

object NotificationCounter {

    val counter = MutableLiveData<Int>()

}
