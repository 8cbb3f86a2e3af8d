package com.fenrivel.base.voicebridge

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.alliedbloom.dagesh.R
import com.fenrivel.base.GamePage
import com.fenrivel.base.GamePage.Companion.runUntil
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.user.UserManager
import com.fenrivel.base.voice.chat.VoiceChatManager
import org.apache.cordova.CordovaActivity
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.GameServer
import stubs.vivox.VoiceService
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VoicePageTest {
    companion object {
        private val server = GameServer(8787)
        /**
         * The order matches the grant result arrays passed to onRequestPermissionsResult.
         */
        private val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)

        @BeforeClass @JvmStatic
        fun startServer() { server.start() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val page = GamePage()
    private val game = page.game

    /**
     * The wait condition holds at once; answers are read later from the returned object. The limit
     * defaults to 3 seconds.
     */
    private fun record(action: String, type: String, limit: Int = 3) =
        page.exec("voiceRecorder", "[{\"action\":\"$action\",\"type\":\"$type\",\"durationLimitSeconds\":$limit}]") { true }

    private fun view(id: Int): View? = game.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun answers(answers: GamePage.Answers) = answers.results.map { it.message }
    /**
     * Only the key-down event is dispatched.
     */
    private fun back() = game.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    /**
     * The configuration change is delivered to the activity the way a rotation would deliver it.
     */
    private fun rotate(qualifiers: String) {
        RuntimeEnvironment.setQualifiers(qualifiers)
        page.controller.configurationChange(game.application.resources.configuration)
    }

    /** Robolectric's MediaRecorder writes nothing: the recording's bytes are written here. */
    private fun recorded() = File(game.cacheDir, "Records/44100_96000.m4a").writeBytes(byteArrayOf(1, 2, 3))

    @Test
    fun voiceChatJoinsOnlyInTheForegroundAndItsEventsReachThePage() {
        // The manager keeps the web view it was built with, before GamePage put its own in place.
        val manager = UIActivity::class.java.getDeclaredField("voiceChatManager").apply { isAccessible = true }.get(game)
        val appView = CordovaActivity::class.java.getDeclaredField("appView").apply { isAccessible = true }.get(game)
        VoiceChatManager::class.java.getDeclaredField("webView").apply { isAccessible = true }.set(manager, appView)
        UserManager.updateFromArgs(JSONArray("[{\"token\":\"t\",\"userData\":{\"profile\":{\"id\":\"me\"},\"settings\":{\"lang\":\"en\"}}}]"))
        VoiceService.at("", "", "").addParticipant("room", "bob")
        // The event name is taken from between "('" and the next quote. For example,
        // "...fireDocumentEvent('vivoxError',...)" gives "vivoxError".
        fun vivox() = page.sent.filter { it.contains("'vivox") }.map { it.substringAfter("('").substringBefore("'") }
        fun chat(action: String, args: String, events: Int) =
            page.exec("voiceChat", "[{\"action\":\"$action\",\"args\":\"$args\"}]") { vivox().size >= events }

        // While the page is stopped, join fires no events. After resuming, the same join fires
        // three. Later counts are cumulative.
        page.controller.pause().stop()
        chat("join", "room", 0)
        page.controller.start().resume()
        chat("join", "room", 3)
        chat("mute", "bob", 4)
        chat("kick", "bob", 5)
        chat("toggleMic", "false", 6)
        chat("toggleSound", "false", 7)
        chat("leave", "", 8)
        assertEquals(listOf("vivoxParticipantAdded", "vivoxParticipantAdded", "vivoxParticipantJoined", "vivoxParticipantMuted",
                "vivoxParticipantRemoved", "vivoxLocalMicToggled", "vivoxLocalSoundToggled", "vivoxParticipantLeft"),
                vivox())
        // An empty argument array is answered with ERROR.
        assertEquals(PluginResult.Status.ERROR.ordinal, page.exec("voiceChat", "[]").results.single().status)
        page.close()
    }

    @Test
    fun manualPanelAsksForThePermissionsThenRecordsAndSendsDiscardsOrCancels() {
        val shown = record("show", "manual")
        view(R.id.ivRecord)!!.performClick()
        val asked = shadowOf(game).lastRequestedPermission
        assertEquals(2, asked.requestCode)
        // A denial without a rationale shows the voice-specific message. Once a rationale is due
        // for RECORD_AUDIO, the generic message appears with a retry button.
        game.onRequestPermissionsResult(2, PERMISSIONS, intArrayOf(-1, -1))
        assertEquals(game.getString(R.string.alert_message_PermissionFailedVoice), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
        shadowOf(game.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        game.onRequestPermissionsResult(2, PERMISSIONS, intArrayOf(-1, -1))
        val retry = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(game.getString(R.string.alert_message_PermissionFailed), shadowOf(retry).message)
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The requests are compared by identity. A new request object means the retry asked again.
        runUntil { shadowOf(game).lastRequestedPermission !== asked }
        assertNotSame(asked, shadowOf(game).lastRequestedPermission)

        shadowOf(game.application).grantPermissions(*PERMISSIONS)
        game.onRequestPermissionsResult(2, PERMISSIONS, intArrayOf(0, 0))
        // "0:03/0:03" means the 3 s limit was reached, and the label switches to the limit text.
        runUntil { text(R.id.tvLimit) == "0:03/0:03" }
        assertEquals(game.getString(R.string.voice_recording_label_limit), text(R.id.tvLabel))
        recorded()
        view(R.id.ivSend)!!.performClick()
        assertEquals(listOf("{\"duration\":3,\"data\":\"AQID\\n\"}"), answers(shown))
        assertNull(view(R.id.ivRecord))

        val again = record("show", "manual")
        view(R.id.ivRecord)!!.performClick()
        view(R.id.ivDiscard)!!.performClick()
        assertEquals(game.getString(R.string.voice_recording_label_start), text(R.id.tvLabel))
        // The discarded recording's empty answer goes to the hide call. The earlier show call gets
        // none.
        assertEquals(listOf("{\"duration\":0,\"data\":\"\"}"), answers(record("hide", "manual")))
        assertEquals(listOf<String>(), answers(again))
        assertNull(view(R.id.ivRecord))

        val third = record("show", "manual")
        val webView = page.plugin.webView.view
        // While the panel is shown, the web view is 305 high in portrait and 214 high in
        // landscape.
        runUntil { webView.layoutParams.height == 305 }
        rotate("+land")
        assertEquals(214, webView.layoutParams.height)
        // Back answers duration 0 to the pending show, closes the panel, and still forwards
        // backButtonPressed to the page.
        back()
        assertEquals(listOf("{\"duration\":0,\"data\":\"\"}"), answers(third))
        assertEquals("window.cordova.fireDocumentEvent('backButtonPressed')", page.sent.last())
        assertNull(view(R.id.ivRecord))

        // a recording past a minute reports all its seconds
        val long = record("show", "manual", 90)
        view(R.id.ivRecord)!!.performClick()
        // After 75.5 s the duration is 75, with seconds truncated and no wrap at the minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(75_500))
        recorded()
        view(R.id.ivSend)!!.performClick()
        assertEquals(listOf("{\"duration\":75,\"data\":\"AQID\\n\"}"), answers(long))

        // the review commands' touch listener still tracks the touch the keyboard shift starts from
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 400f, 0))
        // touchY holds the raw y of 400 as an Int.
        assertEquals(400, UIActivity::class.java.getDeclaredField("touchY").apply { isAccessible = true }.get(game))
        page.close()
    }

    @Test
    fun autoPanelRecordsOnceBothPermissionsAreGrantedAndSendsDiscardsOrHides() {
        val shown = record("show", "auto")
        // The auto panel requests permissions as soon as it is shown and has no views until both
        // are granted.
        assertEquals(2, shadowOf(game).lastRequestedPermission.requestCode)
        assertNull(view(R.id.inGameIvSend))
        shadowOf(game.application).grantPermissions(*PERMISSIONS)
        game.onRequestPermissionsResult(2, PERMISSIONS, intArrayOf(0, 0))
        runUntil { text(R.id.inGameTvLimit) == "0:03/0:03" }
        val panel = view(R.id.inGameIvSend)!!.parent as View
        // The panel is 470 / 8 = 58 high in portrait and 320 / 5 = 64 high in landscape.
        assertEquals(470 / 8, panel.layoutParams.height)
        rotate("+land")
        runUntil { panel.layoutParams.height == 320 / 5 }
        recorded()
        view(R.id.inGameIvSend)!!.performClick()
        assertEquals(listOf("{\"duration\":3,\"data\":\"AQID\\n\"}"), answers(shown))
        assertNull(view(R.id.inGameIvSend))

        val discarded = record("show", "auto")
        view(R.id.inGameIvDiscard)!!.performClick()
        record("show", "auto")
        val hidden = record("hide", "auto")
        val backed = record("show", "auto")
        back()
        // Discard, hide and back each answer duration 0 exactly once.
        assertEquals(List(3) { "{\"duration\":0,\"data\":\"\"}" }, answers(discarded) + answers(hidden) + answers(backed))
        assertNull(view(R.id.inGameIvSend))
        page.close()
    }
}
