package com.fenrivel.base.fragments

import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.log.DebugLog
import app.util.SentryEventStore
import com.alliedbloom.dagesh.R
import com.fenrivel.base.activities.DebugActivity
import com.fenrivel.base.activities.InitialActivity
import okhttp3.mockwebserver.MockWebServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DebugScreensTest {
    companion object {
        private val sentry = MockWebServer()

        @BeforeClass @JvmStatic
        fun pointSentryHere() {
            sentry.start()
            System.setProperty("flavourmodule.getSentryId", "http://key@127.0.0.1:${sentry.port}/1")
        }

        @AfterClass @JvmStatic
        fun stop() {
            System.clearProperty("flavourmodule.getSentryId")
            sentry.shutdown()
        }
    }

    /**
     * Lazy, so a test can set up state such as DebugLog before the activity is built.
     */
    private val activity by lazy { Robolectric.buildActivity(DebugActivity::class.java).setup().get() }
    private val nav by lazy { (activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment).navController }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun logListShowsTheSessionLogAndFiltersIt() {
        val app = RuntimeEnvironment.getApplication()
        // Must run before the first access to activity, whose list shows this session's log.
        DebugLog.init(app)
        DebugLog.log(app, "hello")
        DebugLog.logException(app, IllegalStateException("boom"))
        DebugLog.log(app, "two\nlines")
        val list = activity.findViewById<RecyclerView>(R.id.rvLogs)
        val shown = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvLog).text.toString() }
        // A multi-line message shows as two rows, "[two" and "lines]". The prefix up to
        // "][ClassName]" is stripped, and the tag there is the context's simple class name.
        assertEquals(listOf("hello", "boom", "[two", "lines]"), shown.map { it.substringAfter("][" + app.javaClass.simpleName + "]").trim() })

        val menu = MenuBuilder(activity).also { activity.menuInflater.inflate(R.menu.debug_view_menu, it) }
        val search = menu.findItem(R.id.action_search)
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, search)
        (search.actionView as SearchView).setQuery("boom", false)
        // Filtering finishes asynchronously, so this polls up to 101 times with 10 ms pauses.
        for (i in 0..100) if (list.adapter!!.itemCount != 1) { Thread.sleep(10); idle() }
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun editFieldHandsTheValueBackAndFillsTheNamedShortcut() {
        nav.navigate(R.id.editFieldFragment, bundleOf("editLabel" to "API", "valuePlaceholder" to "old"))
        idle()
        val field = activity.findViewById<EditText>(R.id.teEditFieldValue)
        assertEquals("old", field.text.toString())
        // The value is handed back under the editLabel key to the previous entry's saved state. It
        // updates on every change, without going back.
        val handedBack = nav.previousBackStackEntry!!.savedStateHandle
        field.setText("http://127.0.0.1:9/")
        assertEquals("http://127.0.0.1:9/", handedBack.get<String>("API"))
        activity.findViewById<View>(R.id.tvConfigurationProduction).performClick()
        // The production shortcut replaces the typed value with PRODUCTION_API.
        assertEquals(activity.getString(R.string.PRODUCTION_API), handedBack.get<String>("API"))

        nav.navigate(R.id.editFieldFragment, bundleOf("editLabel" to "IDFA", "valuePlaceholder" to null))
        idle()
        // For the IDFA label, with no placeholder, the URL shortcuts are hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvConfigurationStaging).visibility)
    }

    @Test
    fun configurationAppliesTheRowsStoresTheTestCrashAndReloads() {
        val menu = MenuBuilder(activity).also { activity.menuInflater.inflate(R.menu.debug_view_menu, it) }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_configuration))
        idle()
        activity.findViewById<View>(R.id.trAPI).performClick()
        idle()
        activity.findViewById<EditText>(R.id.teEditFieldValue).setText("http://127.0.0.1:9/")
        // Going back returns to the configuration screen, which fills the API row from the
        // handed-back value.
        activity.onBackPressed()
        idle()
        val rows = listOf(R.id.tvURL, R.id.tvAPI, R.id.tvSocket, R.id.tvIDFA).map { activity.findViewById<TextView>(it).text.toString() }
        assertEquals("http://127.0.0.1:9/", rows[1])
        activity.findViewById<View>(R.id.trApply).performClick()
        // Apply copies the four rows, in this order, into SentryEventStore.
        assertEquals(rows, listOf(SentryEventStore.targetUrl, SentryEventStore.apiUrl, SentryEventStore.socketUrl, SentryEventStore.advertId))

        // the crash row's exception, uncaught, reaches the handler the runtime calls
        val crash = assertThrows(RuntimeException::class.java) { activity.findViewById<View>(R.id.trCrash).performClick() }
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        // The handler stores the crash and flags the feedback question for the next start.
        assertTrue(SentryEventStore.isFeedbackAlert)
        assertTrue("This is a test crash" in SentryEventStore.crashSentryEvent!!)

        activity.findViewById<View>(R.id.trReload).performClick()
        // Reload restarts from InitialActivity and finishes this activity.
        assertEquals(InitialActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
