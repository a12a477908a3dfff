/*
 * Before a notification shows, posts a random number to NotificationCounter, then displays the
 * notification.
 */
package app.nav

import com.onesignal.notifications.INotificationLifecycleListener
import com.onesignal.notifications.INotificationWillDisplayEvent
import java.util.Random

class WillDisplayListener : INotificationLifecycleListener {

    private val random = Random()

    override fun onWillDisplay(event: INotificationWillDisplayEvent) {
        // postValue works from any thread; the values run from 0 to 9999.
        NotificationCounter.counter.postValue(
            random.nextInt(10000)
        )
        event.notification.display()
    }

}
