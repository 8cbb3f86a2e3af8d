package com.fenrivel.base.activities

import android.widget.TextView
import com.fenrivel.base.GamePage
import com.fenrivel.base.GamePage.Companion.runUntil
import com.google.android.material.R
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.GameServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    companion object {
        private val server = GameServer(8787)
        @BeforeClass @JvmStatic fun start() { server.start() }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    @Test
    fun checkFailsWithoutThePlayStoreAndADownloadedUpdateOffersARestart() {
        val page = GamePage()
        // The resume triggers the second update check.
        page.controller.pause().resume()
        val log = File(page.game.filesDir, "log.txt")
        // Play Core answers asynchronously, so the test waits for the failure line in the app's
        // log file.
        runUntil { "Flexible update is failed" in log.readText() }
        // Play Core answers both checks with its Play-Store-not-found error; only onCreate's logs it
        assertEquals(1, log.readLines().count { "Flexible update is failed: Install Error(-9)" in it })
        // A failed check must not show a snackbar.
        assertNull(page.game.findViewById<TextView>(R.id.snackbar_text))

        // the install state Play Core hands the listener once an update has been downloaded
        val listener = UIActivity::class.java.getDeclaredField("appUpdateListener").apply { isAccessible = true }.get(page.game) as InstallStateUpdatedListener
        listener.onStateUpdate(InstallState.a(11, 10, 10, 0, page.game.packageName))
        // The snackbar is posted, so the test waits for it to appear.
        runUntil { page.game.findViewById<TextView>(R.id.snackbar_text) != null }
        assertEquals("An update has been downloaded.", page.game.findViewById<TextView>(R.id.snackbar_text).text.toString())
        assertEquals("Restart", page.game.findViewById<TextView>(R.id.snackbar_action).text.toString())
        page.close()
    }
}
