/*
 * Keeps the current token and parsed user data in a process-wide singleton. It pushes the user id
 * and name to Sentry, Crashlytics and SentryEventStore each time the data is replaced.
 */
package com.fenrivel.base.user

import app.util.SentryEventStore

import com.fenrivel.base.sentry.SentryReporter

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

object UserManager {
    var token = ""
        private set

    var currentUserData: CurrentUserData? = null
        private set

    fun updateUserData(userData: JSONObject) {
        this.currentUserData = Gson().fromJson(userData.toString(), CurrentUserData::class.java)
        // A missing profile or username becomes an empty string.
        val userId = currentUserData?.userProfile?.id ?: ""
        val username = currentUserData?.userProfile?.username?.currentUsername ?: ""
        SentryEventStore.setUserId(userId)
        SentryEventStore.setUserName(username)
        SentryEventStore.authToken = token
        FirebaseCrashlytics.getInstance().setUserId(userId)
        SentryReporter.setSentryUser(userId = userId, username = username)
    }

    fun updateFromArgs(args: JSONArray) {
        // The token is set before updateUserData so SentryEventStore gets the new one. A missing
        // key throws JSONException before the user data changes.
        token = args.getJSONObject(0).getString("token")
        val userData = args.getJSONObject(0).getJSONObject("userData")
        updateUserData(userData)
    }

}
