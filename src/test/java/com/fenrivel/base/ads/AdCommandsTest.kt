package com.fenrivel.base.ads

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.alliedbloom.dagesh.R
import com.fenrivel.base.GamePage
import com.fenrivel.base.activities.UIActivity
import org.apache.cordova.PluginResult
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.GameServer

@RunWith(RobolectricTestRunner::class)
class AdCommandsTest {
    companion object {
        private val server = GameServer(8787)
        private val settings = mapOf("getAdmobBannerId" to "banner-1", "getAdmobInterstitialId" to "interstitial-1",
            "getAdmobRewardedVideoContainerIds" to "container1,bonus", "getAdmobRewardedVideoIds" to "unit-1,unit-2")

        @BeforeClass @JvmStatic
        fun start() {
            server.start()
            settings.forEach { (k, v) -> System.setProperty("flavourmodule.$k", v) }
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.stop()
            settings.keys.forEach { System.clearProperty("flavourmodule.$it") }
        }
    }

    @Test
    fun adCommandsPlayInTheGameAndAnswerThePage() {
        val page = GamePage()
        // single() fails on zero answers as well as on two, so every command here must answer
        // exactly once.
        fun answer(request: String) = page.exec("ads", "[$request]").results.single().let { it.status to it.message }
        val ok = PluginResult.Status.OK.ordinal
        assertEquals(ok to """{"ready":true}""", answer("""{"action":"isRewardedVideoReady"}"""))
        assertEquals(ok to """{"reward":true}""", answer("""{"action":"showRewardedVideo"}"""))
        // A show naming the configured "bonus" container must also reward.
        assertEquals(ok to """{"reward":true}""", answer("""{"action":"showRewardedVideo","args":"{\"id\":\"bonus\"}"}"""))
        // An id that is not configured gets no answer. The wait ends at once, and the result is
        // checked only after the next command has run.
        val unknown = page.exec("ads", """[{"action":"showRewardedVideo","args":"{\"id\":\"none\"}"}]""") { true }
        assertEquals(ok to "\"OK\"", answer("""{"action":"showInterstitial"}"""))
        assertEquals(0, unknown.results.size)

        page.exec("ads", """[{"action":"showBanner"}]""") { page.game.findViewById<View>(R.id.adView) != null }
        // The ad view is added beside the game's WebView, which stays the first child of their
        // parent.
        assertTrue((page.game.findViewById<View>(R.id.adView).parent as ViewGroup).getChildAt(0) is WebView)
        // bannerShown is static, so it tracks the show and the hide across the whole process.
        assertTrue(UIActivity.bannerShown)
        page.exec("ads", """[{"action":"hideBanner"}]""") { page.game.findViewById<View>(R.id.adView) == null }
        assertEquals(null, page.game.findViewById<View>(R.id.adView))
        assertFalse(UIActivity.bannerShown)
        page.close()
    }
}
