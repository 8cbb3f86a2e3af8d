package com.fenrivel.base.activities

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import com.fenrivel.base.GamePage
import com.fenrivel.base.GamePage.Companion.runUntil
import com.facebook.internal.FacebookInitProvider
import org.apache.cordova.PluginResult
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

@RunWith(RobolectricTestRunner::class)
class JoinTest {
    companion object {
        /**
         * Every test class here binds the same port 8787, so these classes must not run
         * concurrently.
         */
        private val server = GameServer(8787)

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start()
            // Set after start(), so url() points at the running server.
            System.setProperty("firebase.remoteconfig.url", server.url() + "/remote-config")
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun startEndsAtStoreVerificationAndTheGameLoadsBehindIt() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val initial = Robolectric.buildActivity(InitialActivity::class.java).setup().get()
        // Outside the store install, launching stops at the verification dialog.
        runUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("Install from Google Play", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title)
        // Nothing is started behind the dialog. GamePage opens the game the way InitialActivity
        // would after verification.
        assertEquals(null, shadowOf(initial).peekNextStartedActivity())

        val page = GamePage()
        val startUrl = page.game.startUrl
        // The game page is served locally on port 8080, and its query starts with the device and
        // lang parameters.
        assertTrue(startUrl.startsWith("http://127.0.0.1:8080/index.html?device=android&lang="))
        assertTrue(startUrl.contains("&devicePlatform=google&referralId="))
        // The served page references cordova.js, which the bridge needs.
        assertTrue(URL(startUrl).readText().contains("cordova.js"))

        assertEquals(PluginResult.Status.OK.ordinal, page.exec("appInfo", "[]").results.single().status)
        // "orientation" sends no answer, so the wait ends at once.
        page.exec("orientation", "[\"landscape\"]") { true }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.game.requestedOrientation)
        // An unknown action must answer with ERROR.
        assertEquals(PluginResult.Status.ERROR.ordinal, page.exec("nope", "[]").results.single().status)
        page.close()
    }
}
