package com.fenrivel.base.feedback

import android.os.Looper
import androidx.databinding.DataBindingUtil
import app.util.SentryEventStore
import com.alliedbloom.dagesh.R
import com.fenrivel.base.activities.DebugActivity
import com.fenrivel.base.binding.DialogBinding
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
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
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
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

    /** The envelopes Sentry has sent since the last call. */
    private fun sent(): List<String> {
        Sentry.flush(5000)
        return generateSequence { sentry.takeRequest(300, TimeUnit.MILLISECONDS) }.map {
            val body = it.body.readByteArray()
            String(if (it.getHeader("Content-Encoding") == "gzip") GZIPInputStream(body.inputStream()).readBytes() else body)
        }.toList()
    }

    @Test
    fun feedbackNeedsACommentAndAnOptionalWellFormedEmail() {
        val model = FeedbackViewModel()
        model.valid.observeForever {}
        model.comment.value = ""
        assertEquals(false, model.valid.value)
        model.comment.value = "it froze"
        assertEquals(true, model.valid.value)
        model.email.value = "not an email"
        assertEquals(false, model.valid.value)
        model.email.value = ""
        assertEquals(true, model.valid.value)

        SentryEventStore.crashSentryEvent = ""
        model.sendFeedback()
        assertTrue(sent().none { "user_report" in it })
    }

    @Test
    fun dialogSendsTheFeedbackOnTheStoredCrash() {
        FirebaseRemoteConfig.getInstance().r(mapOf("user_feedback_enabled" to true))
        // SentryReporter's beforeSend, as Sentry calls it for a fatal crash (a captured one would carry
        // Android contexts that Gson cannot read on this JVM without --add-opens)
        val crash = SentryEvent().apply { level = SentryLevel.FATAL }
        Sentry.getCurrentHub().options.beforeSend!!.execute(crash, Hint())
        assertTrue(SentryEventStore.isFeedbackAlert)

        val dialog = FeedbackDialog.showIfPending(Robolectric.buildActivity(DebugActivity::class.java).setup().get())!!
        val binding = DataBindingUtil.findBinding<DialogBinding>(dialog.findViewById(R.id.ivClose)!!)!!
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
        assertFalse(SentryEventStore.isFeedbackAlert)
        val report = sent().single { "user_report" in it }
        assertTrue(report, crash.eventId.toString() in report && "player@example.com" in report && "it froze" in report)
    }
}
