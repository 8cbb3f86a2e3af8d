/*
 * Starts the Sentry Android client with the DSN, the environment and the release name, and tags
 * the scope with the app name and, if known, the advertising id. A beforeSend hook saves fatal
 * events to SentryEventStore so that the next session can ask for feedback. captureFeedback then
 * attaches the user's reply to a saved event by its id.
 */
package com.fenrivel.base.sentry

import android.content.Context
import app.log.DebugLog
import app.util.SentryEventStore
import app.util.AppConfig
import com.alliedbloom.dagesh.BuildConfig
import com.fenrivel.base.user.UserManager
import com.google.gson.Gson
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.UserFeedback
import io.sentry.android.core.SentryAndroid
import io.sentry.protocol.User

object SentryReporter {
    fun captureFeedback(event: SentryEvent, emailAddress: String, comment: String) {
        val userFeedback = UserFeedback(event.eventId)
        userFeedback.email = emailAddress
        userFeedback.comments = comment
        // The name is set only when the current user has a username.
        UserManager.currentUserData?.userProfile?.username?.currentUsername?.let {
            userFeedback.name = it
        }
        Sentry.captureUserFeedback(userFeedback)
    }

    fun setSentryUser(userId: String, username: String) {
        val user = User()
        user.id = userId
        user.username = username
        Sentry.setUser(user)
    }

    fun startSentry(context: Context) {
        DebugLog.i(context, "Starting Sentry client...")
        // The subject is the literal "production", so env always resolves to "production".
        val env = when("production") {
            "staging" -> "staging"
            "production" -> "production"
            else -> {
                "unidentified"
            }
        }
        SentryAndroid.init(context) { options ->
            options.dsn = AppConfig.getInstance().sentryDsn
            options.environment = env
            options.release = BuildConfig.VERSION_NAME
            // Fatal events are stored as Gson JSON with the alert flag set. The event is returned
            // unchanged, so it is still sent.
            options.setBeforeSend { event, _ ->
                if (event.level == SentryLevel.FATAL) {
                    DebugLog.i(context, "Going to show user feedback alert next session")
                    val serialized = Gson().toJson(event)
                    SentryEventStore.isFeedbackAlert = true
                    SentryEventStore.crashSentryEvent = serialized
                }
                event
            }
        }

        Sentry.configureScope { scope ->
            scope.setTag("app", "dagesh")
            // The idfa tag is added only when advertId is non-null at startup.
            SentryEventStore.advertId?.let {
                scope.setTag("idfa", it)
            }
        }
    }
}
