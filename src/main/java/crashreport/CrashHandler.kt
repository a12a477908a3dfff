/*
 * Installs a process-wide uncaught-exception handler that records qualifying crashes and then
 * passes every exception on to the default handler that was installed before it. When w_2.p()
 * holds, enable also collects stored crash report files and keeps those whose f() check passes. It
 * orders them with b, uploads at most five, and calls a() on each uploaded report after a
 * successful response. The companion's instance field is the shared state, and the synchronized
 * enable guards it.
 */
package crashreport

import android.util.Log
import com.facebook.c0_2
import com.facebook.internal.instrument.InstrumentData
import com.facebook.w_2
import org.json.JSONArray
import org.json.JSONException
import reportutil.AnrUtils
import reportutil.ExceptionLogger
import sdkutil.FeatureGate
import java.util.ArrayList
import kotlin.math.min

class CrashHandler private constructor(private val previousHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    /**
     * Only exceptions that AnrUtils.shouldReport accepts are logged and recorded, but the chained
     * call below runs for every exception, so the earlier handler still sees each crash.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        if (AnrUtils.shouldReport(e)) {
            ExceptionLogger.log(e)
            InstrumentData.a_2.b(e, InstrumentData.Type.CrashReport).g()
        }
        previousHandler?.uncaughtException(t, e)
    }

    companion object {
        /**
         * Caps both the uploaded array and the list handed to handleUploadResponse; with 8 valid
         * reports, indices 0 to 4 are sent and only those five are acted on after success.
         */
        private const val MAX_REPORTS_TO_SEND = 5
        private val TAG = CrashHandler::class.java.canonicalName
        /**
         * Set once enable installs the handler; the check in enable stops a second call from
         * wrapping a new handler around this one, which would record each crash twice.
         */
        private var instance: CrashHandler? = null

        @JvmStatic
        @Synchronized
        fun enable() {
            // Sending runs on every call, even when the handler is already installed, because the
            // early return comes after it.
            if (w_2.p()) {
                sendCrashReports()
            }
            if (instance != null) {
                Log.w(TAG, "Already enabled!")
                return
            }

            // Captured before replacement so uncaughtException can chain to it; it may be null,
            // which the safe call there tolerates.
            val handler = Thread.getDefaultUncaughtExceptionHandler()
            instance = CrashHandler(handler)
            Thread.setDefaultUncaughtExceptionHandler(instance)
        }


        private fun sendCrashReports() {
            if (FeatureGate.isRestricted()) {
                return
            }

            // An empty result still reaches sendReports, with an empty array.
            val reports = AnrUtils.listCrashReportFiles()

            val validReports: MutableList<InstrumentData> = ArrayList()
            for (report in reports) {
                val data = InstrumentData.a_2.d(report)
                if (data.f()) {
                    validReports.add(data)
                }
            }
            // The comparator is b, so which five reports are sent depends on that ordering.
            val sortedReports = validReports.sortedWith { file1, file2 ->
                file1.b(file2)
            }

            val reportsArray = JSONArray()
            for (i in 0 until min(sortedReports.size, MAX_REPORTS_TO_SEND)) {
                reportsArray.put(sortedReports[i])
            }
            // The callback gets the same first-five slice that was put in the array, so only
            // reports that were actually sent are acted on.
            AnrUtils.sendReports("crash_reports", reportsArray) { response ->
                handleUploadResponse(sortedReports.take(MAX_REPORTS_TO_SEND), response)
            }
        }

        private fun handleUploadResponse(
            validReports: List<InstrumentData>,
            response: c0_2
        ) {
            // a() runs only when b() is null and the success field is true; if reading that field
            // throws JSONException, the catch leaves every report untouched.
            try {
                if (response.b() == null) {
                    val jsonObject = response.d()
                    if (jsonObject?.getBoolean("success") == true) {
                        for (report in validReports) {
                            report.a()
                        }
                    }
                }
            } catch (e: JSONException) {
                // a malformed response leaves the reports in place
            }
        }

    }
}
