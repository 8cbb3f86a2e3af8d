package com.fenrivel.base.activities

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import com.fenrivel.base.bridge.GamePlugin
import com.fenrivel.base.commands.controllers.ContentUnzipper
import com.fenrivel.base.commands.controllers.EnvironmentSetup
import com.fenrivel.base.voicebridge.AccountActionsTest.Answers
import com.facebook.internal.FacebookInitProvider
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.GameServer
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class JoinTest {
    companion object {
        private val server = GameServer(8787)

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start()
            System.setProperty("firebase.remoteconfig.url", server.url() + "/remote-config")
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()

        fun runUntil(done: () -> Boolean) {
            repeat(300) {
                if (done()) return
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }
    }

    @Test
    fun startEndsAtStoreVerificationAndTheGameLoadsBehindIt() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val initial = Robolectric.buildActivity(InitialActivity::class.java).setup().get()
        runUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("Install from Google Play", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title)
        assertEquals(null, shadowOf(initial).peekNextStartedActivity())

        var ready = false
        ContentUnzipper(initial) { EnvironmentSetup(initial) { ready = true }.run() }.run()
        runUntil { ready }
        val game = Robolectric.buildActivity(UIActivity::class.java, Intent(initial, UIActivity::class.java)).setup().get()
        runUntil { game.startUrl != null }
        assertTrue(game.startUrl.startsWith("http://127.0.0.1:8080/index.html?device=android&lang="))
        assertTrue(game.startUrl.contains("&devicePlatform=google&referralId="))
        assertTrue(URL(game.startUrl).readText().contains("cordova.js"))

        val appView = CordovaActivity::class.java.getDeclaredField("appView").apply { isAccessible = true }.get(game) as CordovaWebView
        val plugin = appView.pluginManager.getPlugin("GamePlugin") as GamePlugin
        val appInfo = Answers()
        plugin.execute("appInfo", JSONArray(), appInfo)
        assertEquals(PluginResult.Status.OK.ordinal, appInfo.results.single().status)
        plugin.execute("orientation", JSONArray("[\"landscape\"]"), Answers())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.requestedOrientation)
        val unknown = Answers()
        plugin.execute("nope", JSONArray(), unknown)
        assertEquals(PluginResult.Status.ERROR.ordinal, unknown.results.single().status)
        UIActivity.webServer.stop()
    }
}
