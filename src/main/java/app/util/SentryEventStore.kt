package app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.alliedbloom.dagesh.R

/**
 * init must run before any other member. The preferences and the URL and port pairs are lateinit
 * and throw UninitializedPropertyAccessException until then.
 */
object SentryEventStore {
    private lateinit var preferences: SharedPreferences
    private val appVersionPair = Pair("appCurrentVersion", "0")
    /**
     * An absent flag reads as true, so a fresh install reports a first launch until this is set to
     * false.
     */
    private val firstTimeLaunchPair = Pair("firstTimeLaunch", true)
    private val googleUserIdPair = Pair("googleUserId", "")
    private val advertIdPair = Pair("advertID", "")
    private val authTokenPair = Pair("authToken", "")
    private val firebaseTokenPair = Pair("firebaseToken", "")
    private val userIdPair = Pair("userID", "")
    private val userNamePair = Pair("userName", "")
    private val helpshiftConversationsPair = Pair("helpshiftConversations", 0)
    /**
     * The default is taken once, when this object is first initialized. An unset date therefore
     * reads as that moment, not zero.
     */
    private val helpshiftConversationsDatePair = Pair("helpshiftConversationsDate", System.currentTimeMillis())
    private lateinit var targetUrlPair: Pair<String, String>
    private lateinit var portPair: Pair<String, Int>
    private val feedbackAlertPair = Pair("isFeedbackAlert", false)
    private lateinit var apiUrlPair: Pair<String, String>
    private lateinit var socketUrlPair: Pair<String, String>
    private val crashSentryEventPair = Pair("crashSentryEvent", "")
    private val transactionIdsPair = Pair("transactionIds", setOf<String>())

    /**
     * Initializes the SentryEventStore.
     *
     * @param context The application context.
     */
    fun init(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Initialize URL pairs based on resources.
        targetUrlPair = Pair("targetURL", context.resources.getString(R.string.LOAD_URL))
        portPair = Pair("port", context.resources.getInteger(R.integer.PORT))
        apiUrlPair = Pair("apiURL", context.resources.getString(R.string.API_URL))
        socketUrlPair = Pair("socketURL", context.resources.getString(R.string.SOCKET_URL))
    }
    /**
     * This has no setter; setApiUrlValue writes the same key.
     */
    val apiUrl: String?
        get() = preferences.getString(apiUrlPair.first, apiUrlPair.second)

    /**
     * Gets the helpshift conversation counter.
     *
     * @return Helpshift conversation counter.
     */
    /**
     * Sets the helpshift conversation counter.
     *
     * @param value Helpshift conversation counter.
     */
    var helpshiftConversations: Int
        get() = preferences.getInt(helpshiftConversationsPair.first, helpshiftConversationsPair.second)
        set(value) {
            // edit {} applies asynchronously. Reads in this process see the new value at once, but
            // it may reach disk later.
            preferences.edit { putInt(helpshiftConversationsPair.first, value) }
        }

    /**
     * Gets the helpshift conversation date.
     *
     * @return Helpshift conversation date.
     */
    /**
     * Sets the helpshift conversation date.
     *
     * @param value Helpshift conversation date.
     */
    var helpshiftConversationsDate: Long
        get() = preferences.getLong(
            helpshiftConversationsDatePair.first,
            helpshiftConversationsDatePair.second
        )
        set(value) {
            preferences.edit { putLong(helpshiftConversationsDatePair.first, value) }
        }

    /**
     * Gets the advertisement ID.
     *
     * @return Advertisement ID.
     */
    /**
     * Sets the advertisement ID.
     *
     * @param value Advertisement ID.
     */
    var advertId: String?
        get() = preferences.getString(advertIdPair.first, advertIdPair.second)
        set(value) {
            // A null value removes the key, so the next read returns the empty default.
            preferences.edit { putString(advertIdPair.first, value) }
        }

    /**
     * Gets the target URL.
     *
     * @return Target URL.
     */
    /**
     * Sets the target URL.
     *
     * @param value Target URL.
     */
    var targetUrl: String?
        get() = preferences.getString(targetUrlPair.first, targetUrlPair.second)
        set(value) {
            // A null value removes the key, so reads fall back to the resource default again.
            preferences.edit { putString(targetUrlPair.first, value) }
        }

    /**
     * Gets the socket URL.
     *
     * @return Socket URL.
     */
    /**
     * Sets the socket URL.
     *
     * @param value Socket URL.
     */
    var socketUrl: String?
        get() = preferences.getString(socketUrlPair.first, socketUrlPair.second)
        set(value) {
            preferences.edit { putString(socketUrlPair.first, value) }
        }

    /**
     * Sets the user ID.
     *
     * @param value User ID.
     */
    fun setUserId(value: String?) {
        preferences.edit { putString(userIdPair.first, value) }
    }

    /**
     * Sets the user name.
     *
     * @param value User name.
     */
    fun setUserName(value: String?) {
        preferences.edit { putString(userNamePair.first, value) }
    }

    /**
     * Gets the Google user ID.
     *
     * @return Google user ID.
     */
    /**
     * Sets the Google user ID.
     *
     * @param value Google user ID.
     */
    var googleUserId: String?
        get() = preferences.getString(googleUserIdPair.first, googleUserIdPair.second)
        set(value) {
            preferences.edit { putString(googleUserIdPair.first, value) }
        }

    /**
     * Gets a string value from the SharedPreferences.
     *
     * @param key The key associated with the value.
     * @return The string value or an empty string if not found.
     */
    fun getString(key: String): String {
        // A missing key gives an empty string. A key holding a non-string value throws
        // ClassCastException.
        return preferences.getString(key, "") ?: ""
    }

    /**
     * Gets the application version.
     *
     * @return The application version.
     */
    /**
     * Sets the application version.
     *
     * @param value The application version.
     */
    var appVersion: String?
        get() = preferences.getString(appVersionPair.first, appVersionPair.second)
        set(value) {
            preferences.edit { putString(appVersionPair.first, value) }
        }

    /**
     * Gets the first time launch flag.
     *
     * @return The first time launch flag.
     */
    /**
     * Sets the first time launch flag.
     *
     * @param value The first time launch flag.
     */
    var isFirstTimeLaunch: Boolean
        get() = preferences.getBoolean(firstTimeLaunchPair.first, firstTimeLaunchPair.second)
        set(value) {
            preferences.edit { putBoolean(firstTimeLaunchPair.first, value) }
        }

    /**
     * Gets the authentication token.
     *
     * @return The authentication token.
     */
    /**
     * Sets the authentication token.
     *
     * @param value The authentication token.
     */
    var authToken: String?
        get() = preferences.getString(authTokenPair.first, authTokenPair.second)
        set(value) {
            preferences.edit { putString(authTokenPair.first, value) }
        }

    /**
     * Gets the Firebase token.
     *
     * @return The Firebase token.
     */
    /**
     * Sets the Firebase token.
     *
     * @param value The Firebase token.
     */
    var firebaseToken: String?
        get() = preferences.getString(firebaseTokenPair.first, firebaseTokenPair.second)
        set(value) {
            preferences.edit { putString(firebaseTokenPair.first, value) }
        }

    /**
     * Gets the port number.
     *
     * @return The port number.
     */
    /**
     * Sets the port number.
     *
     * @param value The port number.
     */
    var port: Int
        get() = preferences.getInt(portPair.first, portPair.second)
        set(value) {
            // A port stored once overrides the resource integer from then on; there is no way back
            // except remove.
            preferences.edit { putInt(portPair.first, value) }
        }

    /**
     * Gets the feedback alert flag.
     *
     * @return The feedback alert flag.
     */
    /**
     * Sets the feedback alert flag.
     *
     * @param value The feedback alert flag.
     */
    var isFeedbackAlert: Boolean
        get() = preferences.getBoolean(feedbackAlertPair.first, feedbackAlertPair.second)
        set(value) {
            preferences.edit { putBoolean(feedbackAlertPair.first, value) }
        }

    /**
     * Gets the crash Sentry event.
     *
     * @return The crash Sentry event.
     */
    /**
     * Sets the crash Sentry event.
     *
     * @param value The crash Sentry event.
     */
    var crashSentryEvent: String?
        get() = preferences.getString(crashSentryEventPair.first, crashSentryEventPair.second)
        set(value) {
            preferences.edit { putString(crashSentryEventPair.first, value) }
        }

    /**
     * The stored crash event's JSON, null when none is stored.
     */
    val eventLiveData: LiveData<String?>
        get() = MutableLiveData(crashSentryEvent?.ifEmpty { null })

    /**
     * Gets the transaction IDs.
     *
     * @return The transaction IDs.
     */
    /**
     * Sets the transaction IDs.
     *
     * @param value The transaction IDs.
     */
    var transactionIds: Set<String?>?
        get() = preferences.getStringSet(transactionIdsPair.first, transactionIdsPair.second)
        set(value) {
            // Assign a new set instead of changing the one read back, which must not be modified
            // in place. A null value removes the key.
            preferences.edit { putStringSet(transactionIdsPair.first, value) }
        }

    /**
     * Sets the API URL value.
     *
     * @param value The API URL value.
     */
    fun setApiUrlValue(value: String?) {
        // This is the only writer of the apiURL key; the apiUrl property reads it.
        preferences.edit { putString(apiUrlPair.first, value) }
    }

    /**
     * Stores a string value in SharedPreferences.
     *
     * @param key The key to store the value.
     * @param value The string value.
     */
    fun putString(key: String, value: String) {
        // value is non-null, so unlike the typed setters this never removes a key; use remove for
        // that.
        preferences.edit { putString(key, value) }
    }

    /**
     * Removes a value from SharedPreferences.
     *
     * @param key The key of the value to be removed.
     */
    fun remove(key: String) {
        // After removal, typed getters return their pair defaults. The URL and port getters fall
        // back to resources.
        preferences.edit { remove(key) }
    }

}
