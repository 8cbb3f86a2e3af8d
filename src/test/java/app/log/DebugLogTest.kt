package app.log

import app.util.DateTimeUtils
import app.util.SentryEventStore
import com.alliedbloom.dagesh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DebugLogTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun writesTheSessionAndDateLogs() {
        DebugLog.init(app)
        DebugLog.log(app, "hello")
        DebugLog.reportException(app, IllegalStateException("boom"))
        // Not a Context, so nothing reaches the files and the session keeps two lines.
        DebugLog.log(Any(), "debug only")
        val session = File(app.filesDir, "log.txt").readLines()
        assertEquals(2, session.size)
        // A line ends with the caller's simple class name, then the message in brackets and a
        // trailing space.
        assertTrue(session[0].endsWith("][" + app.javaClass.simpleName + "]: [hello] "))
        // An exception line ends with the exception's message.
        assertTrue(session[1].endsWith("]: boom "))
        // The dated log gets the same two lines. Only its last two are compared, as it may hold
        // earlier ones.
        assertEquals(session, File(app.filesDir, "log-" + DateTimeUtils.getCurrentDate() + ".txt").readLines().takeLast(2))
        DebugLog.init(app)
        // A new init deletes log.txt, so each session starts an empty file.
        assertTrue(!File(app.filesDir, "log.txt").exists())
    }

    @Test
    fun storeFallsBackToResourcesAndKeepsOverrides() {
        SentryEventStore.init(app)
        // Once the key is removed, the getter falls back to the string resource, while a value set
        // later is kept.
        SentryEventStore.remove("targetURL")
        assertEquals(app.getString(R.string.LOAD_URL), SentryEventStore.targetUrl)
        SentryEventStore.targetUrl = "http://127.0.0.1:9000"
        assertEquals("http://127.0.0.1:9000", SentryEventStore.targetUrl)
        // The port falls back the same way, to the integer resource.
        SentryEventStore.remove("port")
        assertEquals(app.resources.getInteger(R.integer.PORT), SentryEventStore.port)
    }

    @Test
    fun durationsAreMinutesAndSeconds() {
        // 5 900 ms is "0:05": seconds are truncated, not rounded. 123 000 ms is 2 min 3 s, "2:03",
        // with seconds padded to two digits.
        assertEquals("0:05", DateTimeUtils.formatDuration(5_900))
        assertEquals("2:03", DateTimeUtils.formatDuration(123_000))
        assertTrue(DateTimeUtils.getTomorrowMillis() > System.currentTimeMillis())
    }
}
