/*
 * Supplies the handler for retryWhen: each upstream error becomes either a timer whose tick makes
 * the source resubscribe, or, once the retry budget is spent, that same error re-emitted to end
 * the stream. The retries counter is instance state that is never reset, so one instance counts
 * every retry across all its uses.
 */
package retry;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

/**
 * For retryWhen: retries after delayMillis, up to maxRetries times (-1 for no limit). With
 * backoff the delay doubles after each try, up to maxDelayMillis.
 */
public class RetryPolicy implements Function<Flowable<Throwable>, Publisher<?>> {
    private final int maxRetries;
    private final long delayMillis;
    private final boolean backoff;
    private final long maxDelayMillis;
    private int retries = 0;

    public RetryPolicy(int maxRetries, long delayMillis) {
        // Fixed delay: no backoff, and the cap equals the delay.
        this(maxRetries, delayMillis, false, delayMillis);
    }

    public RetryPolicy(int maxRetries, long delayMillis, boolean backoff, long maxDelayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.backoff = backoff;
        this.maxDelayMillis = maxDelayMillis;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        return errors.flatMap(error -> {
            // A negative maxRetries skips this check; with maxRetries 3, errors one to three are
            // retried and the fourth ends the stream.
            if (maxRetries >= 0 && retries >= maxRetries) {
                return Flowable.error(error);
            }
            long delay = delayMillis;
            if (backoff) {
                // With delayMillis 500 the waits are 500, 1000, 2000 ms, then capped at
                // maxDelayMillis; the shift stops at 20, a multiplier of 1,048,576.
                delay = Math.min(maxDelayMillis, delayMillis << Math.min(retries, 20));
            }
            retries++;
            return Flowable.timer(delay, TimeUnit.MILLISECONDS);
        });
    }
}
