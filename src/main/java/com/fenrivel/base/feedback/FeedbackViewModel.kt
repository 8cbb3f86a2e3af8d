/*
 * Holds the feedback form's comment and email as LiveData and derives a validity flag from both,
 * then sends the comment through SentryReporter. The mediator recomputes valid whenever either
 * source changes, using two captured flags so each update also sees the other field's latest
 * state. sendFeedback reads the stored event JSON and reports only when one exists.
 */
package com.fenrivel.base.feedback

import android.util.Patterns
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.SentryEventStore
import com.fenrivel.base.sentry.SentryReporter
import com.google.gson.Gson
import io.sentry.SentryEvent

class FeedbackViewModel : ViewModel() {
    val comment = MutableLiveData<String>()
    val email = MutableLiveData<String>()
    val valid = MediatorLiveData<Boolean>()

    private fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    init {
        // The comment starts invalid and the email valid, so valid stays false until a non-empty
        // comment arrives and the email stays optional.
        var commentValid = false
        var emailValid = true

        valid.addSource(email) {
            emailValid = if (it.isNotEmpty()) isEmailValid(it) else true
            valid.value = emailValid && commentValid
        }

        valid.addSource(comment) {
            // Only the exact empty string fails, so a whitespace-only comment counts as valid.
            commentValid = it != ""
            valid.value = emailValid && commentValid
        }
    }

    fun sendFeedback() {
        comment.value?.let { feedback ->
            val lastEvent = SentryEventStore.eventLiveData.value
            // May be null when no event has been stored; only used below when lastEvent is set
            val event = Gson().fromJson(lastEvent, SentryEvent::class.java)
            // A null or blank email is sent as an empty string.
            var email = ""
            if (!this.email.value.isNullOrBlank()) {
                email = this.email.value.toString()
            }
            if (lastEvent != null)
                SentryReporter.captureFeedback(event, email, feedback)
        }
    }
}
