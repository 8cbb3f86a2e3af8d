package com.fenrivel.base.feedback

import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import app.util.AppConfig
import app.util.SentryEventStore
import com.alliedbloom.dagesh.R
import com.facebook.internal.FacebookInitProvider
import com.fenrivel.base.GamePage.Companion.runUntil
import com.fenrivel.base.activities.InitialActivity
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.binding.DialogBinding
import io.sentry.Hint
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import okhttp3.mockwebserver.MockWebServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.GameServer
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    companion object {
        private val sentry = MockWebServer()
        private val server = GameServer(8787)

        @BeforeClass @JvmStatic
        fun pointSentryHere() {
            sentry.start()
            // The Sentry DSN comes from this property. It points at the mock server so the
            // envelopes can be read back.
            System.setProperty("flavourmodule.getSentryId", "http://key@127.0.0.1:${sentry.port}/1")
            server.start()
            System.setProperty("firebase.remoteconfig.url", server.url() + "/remote-config")
        }

        @AfterClass @JvmStatic
        fun stop() {
            System.clearProperty("flavourmodule.getSentryId")
            sentry.shutdown()
            server.stop()
        }
    }

    /** The envelopes Sentry has sent since the last call. */
    private fun sent(): List<String> {
        // Flushes so queued envelopes go out first. takeRequest returns null after 300 ms of
        // silence, which ends the sequence.
        Sentry.flush(5000)
        return generateSequence { sentry.takeRequest(300, TimeUnit.MILLISECONDS) }.map {
            val body = it.body.readByteArray()
            // Envelopes may arrive gzip-compressed, so the header decides whether to unpack.
            String(if (it.getHeader("Content-Encoding") == "gzip") GZIPInputStream(body.inputStream()).readBytes() else body)
        }.toList()
    }

    @Test
    fun feedbackNeedsACommentAndAnOptionalWellFormedEmail() {
        val model = FeedbackViewModel()
        // Keeps valid observed so its value is worked out as the inputs change.
        model.valid.observeForever {}
        model.comment.value = ""
        assertEquals(false, model.valid.value)
        model.comment.value = "it froze"
        assertEquals(true, model.valid.value)
        model.email.value = "not an email"
        assertEquals(false, model.valid.value)
        model.email.value = ""
        assertEquals(true, model.valid.value)

        // With no stored crash event, sending feedback produces no user report.
        SentryEventStore.crashSentryEvent = ""
        model.sendFeedback()
        assertTrue(sent().none { "user_report" in it })
    }

    @Test
    fun nextStartAsksAboutTheStoredCrashAndSendsTheAnswer() {
        // SentryReporter's beforeSend, as Sentry calls it for a fatal crash (a captured one would carry
        // Android contexts that Gson cannot read on this JVM without --add-opens)
        val crash = SentryEvent().apply { level = SentryLevel.FATAL }
        Sentry.getCurrentHub().options.beforeSend!!.execute(crash, Hint())
        assertTrue(SentryEventStore.isFeedbackAlert)

        // the next start; the store verification stops an install not from the store, so the end of
        // the sequence is set behind it (remote_config.json enables the feedback)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val initial = Robolectric.buildActivity(InitialActivity::class.java).setup().get()
        runUntil { ShadowDialog.getLatestDialog() != null }
        AppConfig.getInstance().isLoaded = true
        runUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivClose) != null }
        val binding = DataBindingUtil.findBinding<DialogBinding>(ShadowDialog.getLatestDialog().findViewById(R.id.ivClose)!!)!!
        // Advances the looper clock 100 ms so delayed text-change work has run before the button
        // is checked.
        val idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        idle()
        assertFalse(binding.actionButton.isEnabled)
        binding.firstInput.setText("it froze")
        idle()
        assertTrue(binding.actionButton.isEnabled)
        binding.secondInput.setText("player@")
        idle()
        assertFalse(binding.actionButton.isEnabled)
        binding.secondInput.setText("player@example.com")
        idle()
        binding.actionButton.performClick()
        idle()
        // Answering clears the flag so the question is not asked again, and the start goes on to
        // UIActivity.
        assertFalse(SentryEventStore.isFeedbackAlert)
        assertEquals(UIActivity::class.java.name, shadowOf(initial).nextStartedActivity.component!!.className)
        val report = sent().single { "user_report" in it }
        // The report is tied to the crash through its event id.
        assertTrue(report, crash.eventId.toString() in report && "player@example.com" in report && "it froze" in report)
    }
}
