/*
 * Uploads stored app-not-responding reports and starts live detection. enable runs once per
 * process: when FacebookSdk.p() is true it calls sendReports, then it starts AnrDetector.
 * sendReports parses each file from AnrUtils into InstrumentData, keeps those whose f() is true,
 * sorts them with compareReports and uploads the first five. onUploadResponse then calls a() on
 * exactly those uploaded reports when the server reports success.
 */
package app.anr

import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import com.facebook.internal.instrument.InstrumentData

import app.util.FeatureGate

import java.util.ArrayList
import java.util.Comparator
import java.util.concurrent.atomic.AtomicBoolean

import app.fensatix.FensaTix

import app.instrument.AnrUtils

import org.json.JSONArray
import org.json.JSONException

object AnrReporter {
    /**
     * Set before the rest of enable runs and never reset, so later calls return early even when
     * the first run failed.
     */
    private val initialized: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun enable() {
        if (FensaTix.isReported(AnrReporter::class.java)) return
        try {
            if (initialized.getAndSet(true)) return
            if (FacebookSdk.p()) {
                sendReports()
            }
            // Runs whether or not p() is true.
            AnrDetector.start()
        } catch (t: Throwable) {
            FensaTix.report(t, AnrReporter::class.java)
        }
    }

    @JvmStatic
    fun sendReports() {
        if (FensaTix.isReported(AnrReporter::class.java)) return
        try {
            if (FeatureGate.isRestricted()) {
                return
            }

            val anrFiles = AnrUtils.listAnrReportFiles()
            // Holds one entry per file, including entries that f() later drops.
            val parsedInstrumentData = ArrayList<InstrumentData>(anrFiles.size)
            for (file in anrFiles) {
                parsedInstrumentData.add(InstrumentData.Builder.d(file))
            }

            val validReports = ArrayList<InstrumentData>()
            for (reportData in parsedInstrumentData) {
                if (reportData.f()) {
                    validReports.add(reportData)
                }
            }
            val sortedReports = validReports.sortedWith(
                Comparator { o1, o2 -> compareReports(o1, o2) }
            )

            // At most five reports are sent per request
            val uploadReports = JSONArray()
            // With 8 valid reports count is 5; with 3 it is 3; with none, an empty array is still
            // sent.
            val count = minOf(sortedReports.size, 5)
            for (i in 0 until count) {
                uploadReports.put(sortedReports[i])
            }

            // The callback gets the same sublist that was serialized, so a() only touches uploaded
            // reports.
            AnrUtils.sendReports("anr_reports", uploadReports) { response ->
                onUploadResponse(
                    sortedReports.subList(0, count),
                    response
                )
            }
        } catch (t: Throwable) {
            FensaTix.report(t, AnrReporter::class.java)
        }
    }

    /**
     * Returns 0, treating the pair as equal, if b throws or FensaTix has already reported this
     * class.
     */
    private fun compareReports(o1: InstrumentData, o2: InstrumentData): Int {
        if (FensaTix.isReported(AnrReporter::class.java)) return 0
        try {
            return o1.b(o2)
        } catch (t: Throwable) {
            FensaTix.report(t, AnrReporter::class.java)
        }
        return 0
    }

    private fun onUploadResponse(
        sendAnrReports: List<InstrumentData>,
        response: GraphResponse
    ) {
        if (FensaTix.isReported(AnrReporter::class.java)) return
        try {
            try {
                // a() runs only when b() is null and d() holds success set to true; a missing or
                // non-boolean success throws JSONException, which the inner catch swallows without
                // reporting.
                if (response.b() == null) {
                    val obj = response.d() ?: return
                    if (obj.getBoolean("success")) {
                        for (report in sendAnrReports) {
                            report.a()
                        }
                    }
                }
            } catch (je: JSONException) {
            }
        } catch (t: Throwable) {
            FensaTix.report(t, AnrReporter::class.java)
        }
    }
}
