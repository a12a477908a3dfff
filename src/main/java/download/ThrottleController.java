/*
 * Paces a download thread by sleeping after each buffer, so that throughput settles near a
 * configured share of the measured bandwidth. ThrottleState holds configuration read at
 * construction plus running counters, and the caller must set lastTime and windowStart before the
 * first call. throttleChunk accumulates bytes; once an interval passes, it measures speed, takes
 * an estimate from the first acceptable sample, and computes or adjusts the delay. With windowing
 * on, the estimate is discarded after each window and measured again.
 */
package download;

import android.util.Log;

import db.LanguageManager;

public class ThrottleController {
    public static class ThrottleState {
        long minAcceptableBw = LanguageManager.getInt("LanrevanUtils.Resources.AdaLimit.kMinimumAcceptableBW.kbps", 150000).intValue();
        long initialInterval = LanguageManager.getInt("LanrevanUtils.Resources.AdaLimit.kInitialInterval.ms", 5000).intValue();
        long normalInterval = LanguageManager.getInt("LanrevanUtils.Resources.AdaLimit.kNormalInterval.ms", 1000).intValue();
        int minThrottleDelay = LanguageManager.getInt("LanrevanUtils.Resources.AdaLimit.kMinThrottleDelayNS.ns", 5000).intValue();
        int maxThrottleDelay = LanguageManager.getInt("LanrevanUtils.Resources.AdaLimit.kMaxThrottleDelayNS.ns.android", 150000).intValue();
        float targetBandwidthRatio = LanguageManager.getFloat("LanrevanUtils.Resources.AdaLimit.kTargetBandwidthRatio", 0.5f);
        boolean windowingEnabled = LanguageManager.getBoolean("LanrevanUtils.Resources.AdaLimit.enableWindowing", true);
        long windowDuration = LanguageManager.getInt("LanrevanUtils.Resources.AdaLimit.kWindowDurationMS.ms", 10000).intValue();
        long windowStart = 0;
        long lastTime = 0;
        /**
         * Measurement interval in ms: the initial value (5000 by default) until bandwidth is
         * estimated, then the normal value.
         */
        long interval;
        long bytesCount;
        float estimatedBandwidth;
        float currentSpeed;
        /**
         * Pause value used on each call. It is 0 until throttling starts, then held between the
         * configured minimum and maximum.
         */
        int delay;
        boolean throttling;
        int chunkCount;

        public ThrottleState() {
            this.interval = initialInterval;
            this.bytesCount = 0;
            this.estimatedBandwidth = 0;
            this.currentSpeed = 0;
            this.delay = 0;
            this.throttling = false;
            this.chunkCount = 0;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public void setWindowStart(long windowStart) {
            this.windowStart = windowStart;
        }
    }

    // Measures the throughput per interval and sleeps so it stays near the target share of the estimated bandwidth.
    public static void throttleChunk(int bytesRead, ThrottleState state) throws InterruptedException {
        // Bytes and calls are summed until the interval passes, so one speed sample covers many
        // buffers.
        state.bytesCount += bytesRead;
        state.chunkCount++;
        final long time = System.currentTimeMillis();
        final long deltaT = time - state.lastTime;
        if (deltaT > state.interval) {
            // Bytes per second: 1,800,000 bytes over 6000 ms gives 300000.
            state.currentSpeed = (float) state.bytesCount / deltaT * 1000.0f;
            Log.i("SPEED", "speed is: " + (state.currentSpeed / 1000.0f) + " KB/s deltaT: " + deltaT + " kilobytes: " + (state.bytesCount / 1000.0f) + " chunks: " + state.chunkCount);

            // The first sample above the minimum (150000 by default) becomes the estimate; slower
            // samples leave throttling off and keep the long interval.
            if (state.estimatedBandwidth == 0) {
                if (state.currentSpeed > state.minAcceptableBw) {
                    state.estimatedBandwidth = state.currentSpeed;
                    state.interval = state.normalInterval;
                    Log.i("SPEED", "BANDWIDTH IS ESTIMATED: " + (state.estimatedBandwidth / 1000.0f) + " KB/s" +
                            " will try to limit it to " + (state.targetBandwidthRatio * 100.0f) + "% ---> "
                            + ((state.estimatedBandwidth * state.targetBandwidthRatio) / 1000.0f) + " KB/s");
                    state.throttling = true;
                } else {
                    Log.i("SPEED", "minimum bw not acceptable: " + state.currentSpeed + " min: " + state.minAcceptableBw);
                }
            } else if (state.windowingEnabled && time - state.windowStart > state.windowDuration) {
                Log.i("SPEED", "window reached! resetting....");
                state.estimatedBandwidth = 0;
                state.interval = state.initialInterval;
                state.throttling = false;
                state.windowStart = time;
                state.delay = 0;
            }

            if (state.throttling) {
                final float targetBandwidth = state.estimatedBandwidth * state.targetBandwidthRatio;
                // The first delay spreads the excess bytes over the counted calls. With an
                // estimate of 300000 and ratio 0.5 the target is 150000. 1,800,000 bytes in 6000
                // ms is 900,000 over, which across 300 calls is 0.02 each, stored as 20000, a 20
                // ms sleep.
                if (state.delay == 0) {
                    float dataOverflow = state.bytesCount - (deltaT * targetBandwidth / 1000.0f);
                    float timeNeeded = dataOverflow / (targetBandwidth * state.chunkCount);
                    float expectedDelay = (int) (timeNeeded * 1000000.0f);
                    Log.i("SPEED", "delay must be: " + expectedDelay + " nanoSeconds");
                    state.delay = (int) expectedDelay;
                } else {
                    float bwVariance = (state.currentSpeed - targetBandwidth);
                    float changePercent = (bwVariance / targetBandwidth);
                    float adjustment = changePercent * state.delay;
                    state.delay = (int) (state.delay + adjustment);
                }
                // The clamp keeps the delay at or above the minimum, so the first-delay branch
                // runs again only after a window reset.
                state.delay = Math.min(Math.max(state.delay, state.minThrottleDelay), state.maxThrottleDelay);
                Log.i("SPEED", " delayXXXX set to " + state.delay);
            }

            // Counters restart only after a sample is taken.
            state.lastTime = time;
            state.bytesCount = 0;
            state.chunkCount = 0;
        }

        // Sleeps on every call with integer division, so 20000 sleeps 20 ms and a delay of 0 does
        // not pause.
        Thread.sleep(state.delay / 1000);
    }

}
