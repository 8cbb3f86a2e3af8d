package com.fenrivel.utils.notifications

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.log.ConsoleUploader
import com.fenrivel.base.GamePage
import com.fenrivel.base.commands.controllers.RemoteConfigFetcher
import com.fenrivel.base.notification.cancelNotification
import com.fenrivel.base.notification.scheduleNotification
import com.fenrivel.base.GamePage.Companion.runUntil
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.AccountEndpoints
import stubs.server.GameServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * A single server on port 8787 is shared by the class, along with its recorded requests and
     * stored logs.
     */
    companion object {
        lateinit var server: GameServer
        @BeforeClass @JvmStatic fun start() { server = GameServer(8787).apply { start() } }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun logPushUploadsOnlyPlainFileNames() {
        server.requests.clear()
        File(app.filesDir, "log-2024-05-01.txt").writeText("line one")
        // Names containing a path separator, and the empty name, are dropped. Only the plain name
        // is uploaded.
        ConsoleUploader().uploadDates("""["../log", "a/b", "", "2024-05-01"]""")
        runUntil { AccountEndpoints.logs.containsKey("2024-05-01") }
        // The name travels in the "date" header of a single upload request.
        assertEquals(listOf("2024-05-01"), server.requests.filter { it.path == "/users/device/logs" }.map { it.headers["date"] })
        // The file body is uploaded as a JSON string, quotes included.
        assertEquals("\"line one\"", AccountEndpoints.logs["2024-05-01"])
    }

    @Test
    fun scheduledWorkerShowsItsNotification() {
        // The startup provider initializes WorkManager so the scheduled work can run.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // A delay of 0 shows the notification at once, under tag "daily" and id 0.
        scheduleNotification(app, 0, "Reward", "Come back", "daily", "shop", null)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        runUntil { notifications.getNotification("daily", 0) != null }
        val shown = notifications.getNotification("daily", 0)
        assertEquals(listOf("Reward", "Come back"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { shown.extras.getCharSequence(it).toString() })
        assertEquals("shop", shadowOf(shown.contentIntent).savedIntent.getStringExtra("forwardTo"))

        // A 60 s delay leaves the work pending, so it can be cancelled before it runs.
        scheduleNotification(app, 60_000, "Later", "Come back", "later", null, null)
        cancelNotification(Robolectric.buildActivity(Activity::class.java).get(), "later")
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("later").get().single().state)
    }

    private fun shown() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { listOf(it.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), it.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), it.channelId) }.toSet()

    @Test
    fun remoteConfigNotificationsAreSetOnPauseClearedOnResumeAndShownByTheAlarm() {
        System.setProperty("firebase.remoteconfig.url", server.url() + "/remote-config")
        var fetched = false
        RemoteConfigFetcher(0, { fetched = true }, {}).run()
        runUntil { fetched }
        val page = GamePage()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Pausing schedules the remote config alarms.
        page.controller.pause()
        // remote_config.json's "en": one alarm for day 1 (of its two texts) and one for day 3
        val set = alarms.scheduledAlarms.sortedBy { it.triggerAtMs }
        assertEquals(2, set.size)
        // This fires the later of the two alarms, the one for day 3.
        alarms.fireAlarm(set[1])
        runUntil { shown().isNotEmpty() }
        assertEquals(setOf(listOf("Dagesh", "Your friends miss you at the table.", "Default")), shown())
        page.controller.resume()
        // Resuming cancels every alarm.
        assertEquals(0, alarms.scheduledAlarms.size)
        page.close()
    }

    @Test
    fun pushesShowByOriginAndTheRestOnlyOutsideTheGame() {
        val page = GamePage()
        fun push(vararg extras: Pair<String, String>) =
            Robolectric.buildService(FirebaseMessaging::class.java, Intent().putExtras(bundleOf(*extras))).create().startCommand(0, 1)
        // A push with no origin is not shown while the game is in the foreground.
        push("title" to "Table", "alert" to "Your turn")
        assertEquals(emptySet<Any>(), shown())
        // The icon name does not exist, yet every shown notification still gets a large icon, as
        // asserted below.
        push("origin" to "firebase", "gcm.notification.title" to "Sale", "gcm.notification.body" to "Half price",
            "gcm.notification.android_channel_id" to "Game", "gcm.notification.icon" to "missing")
        // The unknown channel "other" falls back to "Default".
        push("origin" to "deltadna", "title" to "Daily", "alert" to "Spin", "android_channel_id" to "other")
        assertEquals(setOf(listOf("Sale", "Half price", "Game"), listOf("Daily", "Spin", "Default")), shown())
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.all { it.getLargeIcon() != null })
        // A push with origin "helpshift" becomes a page event instead of a notification.
        push("origin" to "helpshift")
        assertTrue(page.sent.any { "helpshiftSupportUnreadMessages" in it })
        File(app.filesDir, "log-2024-05-02.txt").writeText("line two")
        // A push with origin "log" uploads the listed files.
        push("origin" to "log", "dates" to "[\"2024-05-02\"]")
        runUntil { AccountEndpoints.logs.containsKey("2024-05-02") }
        assertNotNull(AccountEndpoints.logs["2024-05-02"])

        // With the game stopped, the push with no origin is shown on "Default", and the token push
        // is not, leaving three notifications.
        page.controller.pause().stop()
        push("title" to "Table", "alert" to "Your turn")
        push("token" to "t", "alert" to "hidden")
        assertEquals(3, shown().size)
        assertTrue(listOf("Table", "Your turn", "Default") in shown())
        page.controller.destroy()
    }
}
