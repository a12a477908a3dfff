package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Where downloads run: the request and the reading of its stream both block, so both go to the
 * io pool.
 */
public class SchedulerProvider {
    public static Scheduler subscriptionScheduler() {
        return Schedulers.io();
    }

    public static Scheduler observationScheduler() {
        return Schedulers.io();
    }
}
