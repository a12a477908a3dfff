/*
 * Polls every 500 ms on one background thread for an app-not-responding state of this process.
 * runCheck gets an ActivityManager and passes it to reportMainThreadState. For each matching
 * error, reportMainThreadState captures the main thread's stack trace through AnrUtils and hands
 * it, with the error's short message, to InstrumentData.Builder. lastMainThreadState persists
 * between polls.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper

import com.facebook.FacebookSdk
import com.facebook.internal.instrument.InstrumentData

import app.fensatix.FensaTix
import app.instrument.AnrUtils

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object AnrDetector {
    /**
     * Compared with each error's uid so that errors from other apps' processes are ignored.
     */
    private val uid = android.os.Process.myUid()
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private var lastMainThreadState = ""
    private val monitorRunnable = Runnable { runCheck() }

    private fun runCheck() {
        // Every method returns early once FensaTix.isReported is true for this class; the catch
        // blocks below call FensaTix.report.
        if (FensaTix.isReported(AnrDetector::class.java)) return
        // Exceptions, including a failed cast to ActivityManager, end the check silently; only
        // other Throwables, such as Errors, reach FensaTix.report.
        try {
            val am = FacebookSdk.l()
            val systemService = am.getSystemService(Context.ACTIVITY_SERVICE)
            val activityManager = systemService as ActivityManager
            reportMainThreadState(activityManager)
        } catch (_: Exception) {
        } catch (t: Throwable) {
            FensaTix.report(t, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun reportMainThreadState(am: ActivityManager?) {
        if (FensaTix.isReported(AnrDetector::class.java)) return
        try {
            // A null manager ends the check, as does a null list, which is returned when no
            // process is in an error state.
            val processesInErrorState = am?.processesInErrorState ?: return
            for (error in processesInErrorState) {
                if (error.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && error.uid == this.uid) {
                    val mainThread = Looper.getMainLooper().thread
                    val stackTrace = AnrUtils.getStackTrace(mainThread)
                    // Only report a main thread state once, and only when it is relevant
                    if (stackTrace != lastMainThreadState && AnrUtils.isReportableThread(mainThread)) {
                        // Set before the builder call, so a trace whose report throws is still not
                        // retried on the next poll.
                        lastMainThreadState = stackTrace
                        InstrumentData.Builder.a(error.shortMsg, stackTrace).g()
                    }
                }
            }
        } catch (t: Throwable) {
            FensaTix.report(t, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun start() {
        if (FensaTix.isReported(AnrDetector::class.java)) return
        try {
            // The first check runs at once and then every 500 ms; each call to start adds another
            // periodic task on the same thread.
            executor.scheduleAtFixedRate(monitorRunnable, 0, 500, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            FensaTix.report(t, AnrDetector::class.java)
        }
    }
}
