/*
 * Gathers error_log_<digits>.json files from the directory e_2.c() returns and keeps those for
 * which d() is true. It sorts them with b() and sends up to 1000 as one "error_reports" array
 * through e_2.l. When the response reports success, a() is called on each sent report. a() only
 * starts this when FacebookSdk is initialized, and d() stops early when d0.T() is true.
 */
package com.facebook.internal.instrument.i

import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.d0
import com.facebook.internal.instrument.e_2
import org.json.JSONArray
import org.json.JSONException
import java.io.File
import java.io.FilenameFilter

object b {
    @JvmStatic
    fun a() {
        if (FacebookSdk.isInitialized()) {
            d()
        }
    }

    @JvmStatic
    fun b(): Array<File> {
        val dir = e_2.c()
        if (dir != null) {
            return dir.listFiles(
                FilenameFilter { _, fileName ->
                    val report = String.format("^%s[0-9]+.json$", "error_log_")
                    fileName.matches(report.toRegex())
                },
            )
        }
        // With no directory, there is nothing to send.
        return emptyArray()
    }

    @JvmStatic
    fun c(fileName: String) {
        try {
            // Any exception from building the report or from its e() call is swallowed.
            com.facebook.internal.instrument.i.a(fileName).e()
        } catch (_: Exception) {
            // no-op
        }
    }

    @JvmStatic
    fun d() {
        if (d0.T()) {
            return
        }
        val reportFiles = b()
        val validReports = ArrayList<com.facebook.internal.instrument.i.a>()
        for (file in reportFiles) {
            val report = com.facebook.internal.instrument.i.a(file)
            if (report.d()) {
                validReports.add(report)
            }
        }
        // The sort runs before the cap, so its order decides which reports make the first 1000.
        validReports.sortWith(Comparator { first, second -> first.b(second) })
        // Only send up to 1000 reports
        val reports = JSONArray()
        run {
            var i = 0
            val n = validReports.size
            // With 1500 valid reports the loop stops at 1000. Then reports.length() is 1000, and
            // the callback handles validReports[0..999].
            while (i < n && i < 1000) {
                reports.put(validReports[i])
                i += 1
            }
        }
        e_2.l(
            "error_reports",
            reports,
            object : GraphRequest.Callback {
                override fun onCompleted(response: GraphResponse) {
                    try {
                        if (response.error == null) {
                            val success = response.jsonObject
                            // A missing success key throws a JSONException, which is caught. That
                            // case, a false value or a response error leaves every report in
                            // place.
                            if (success != null && success.getBoolean("success")) {
                                // Only the reports sent in this call are cleared.
                                for (errorReport in validReports.take(reports.length())) {
                                    errorReport.a()
                                }
                                return
                            }
                        }
                    } catch (_: JSONException) {
                        // no-op
                    }
                }
            },
        )
    }
}
