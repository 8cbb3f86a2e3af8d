package com.fenrivel.utils.notifications

import android.app.Notification
import android.app.NotificationManager
import androidx.startup.InitializationProvider
import app.log.ConsoleUploader
import com.fenrivel.base.notification.scheduleNotification
import com.fenrivel.base.voicebridge.AccountActionsTest.Companion.await
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
    companion object {
        lateinit var server: GameServer
        @BeforeClass @JvmStatic fun start() { server = GameServer(8787).apply { start() } }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun logPushUploadsOnlyPlainFileNames() {
        File(app.filesDir, "log-2024-05-01.txt").writeText("line one")
        ConsoleUploader().uploadDates("""["../log", "a/b", "", "2024-05-01"]""")
        await { AccountEndpoints.logs.containsKey("2024-05-01") }
        assertEquals(listOf("2024-05-01"), server.requests.filter { it.path == "/users/device/logs" }.map { it.headers["date"] })
        assertEquals("\"line one\"", AccountEndpoints.logs["2024-05-01"])
    }

    @Test
    fun scheduledWorkerShowsItsNotification() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        scheduleNotification(app, 0, "Reward", "Come back", "daily", "shop", null)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        await { notifications.getNotification("daily", 0) != null }
        val shown = notifications.getNotification("daily", 0)
        assertEquals(listOf("Reward", "Come back"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { shown.extras.getCharSequence(it).toString() })
        assertEquals("shop", shadowOf(shown.contentIntent).savedIntent.getStringExtra("forwardTo"))
    }
}
