package com.facebook.internal.instrument

import android.net.ConnectivityManager
import android.os.Looper
import com.facebook.GraphRequest
import com.facebook.internal.FacebookInitProvider
import com.facebook.internal.instrument.h.a as CrashShield
import com.facebook.internal.instrument.i.b as ErrorReports
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InstrumentHandlersTest {
    @Before
    fun startSdk() {
        // Setting up the init provider starts the SDK before each test.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    @Test
    fun crashShieldRecordsOnlyOnceEnabled() {
        val failed = Any()
        // By the test's premise, this call comes before a() and must leave no record. The same
        // call after a() must leave one.
        CrashShield.b(RuntimeException("x"), failed)
        assertFalse(CrashShield.d(failed))
        CrashShield.a()
        CrashShield.b(RuntimeException("x"), failed)
        assertTrue(CrashShield.d(failed))
    }

    @Test
    fun errorReportsSendAtMost1000AndClearOnlyTheSentOnSuccess() {
        // 1001 files is one more than the 1000 sent in one call. Timestamps 1..1001 give each file
        // a distinct name.
        for (i in 1..1001) File(e_2.c(), "error_log_$i.json").writeText("""{"error_message":"e","timestamp":$i}""")
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetworkInfo
        // The network is saved and then cleared, so the first send finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null)
        ErrorReports.a()
        shadowOf(Looper.getMainLooper()).idle()
        // With no connection nothing is sent, so all 1001 reports stay on disk.
        assertEquals(1001, ErrorReports.b().size)
        shadowOf(cm).setActiveNetworkInfo(network)
        ErrorReports.a()
        shadowOf(Looper.getMainLooper()).idle()
        // The last recorded request carries exactly 1000 reports.
        assertEquals(1000, JSONArray(GraphRequest.instruments.last().getString("error_reports")).length())
        // the one report left out of the call stays for the next one
        assertEquals(1, ErrorReports.b().size)
    }
}
