/*
 * Loads Firebase Remote Config and reports the outcome through one of onSuccess or onFail. The
 * RemoteConfigs singleton is configured with the Firebase instance before settings and in-code
 * defaults are applied. A fetch then runs, and if it succeeds, a second task from
 * remoteConfigs.getConfig() runs; onSuccess follows only when both succeed.
 */
package com.fenrivel.base.commands.controllers

import app.config.RemoteConfigs
import app.log.DebugLog
import com.alliedbloom.dagesh.BuildConfig
import com.fenrivel.base.tasks.Task2
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigFetcher(private val cacheExpiration:Long, var onSuccess: () -> Unit, var onFail: () -> Unit) : Task2 {

    override fun run() {
        val firebaseConfig = FirebaseRemoteConfig.getInstance()
        val remoteConfigs: RemoteConfigs = RemoteConfigs.getInstance()
        remoteConfigs.configure(firebaseConfig)

        val settings = FirebaseRemoteConfigSettings.Builder()
                .d(3600)
                .build()
        firebaseConfig.q(settings)
        // The defaults set app_version to this build's version name and user_feedback_enabled to
        // false.
        val defaults: MutableMap<String, Any> = HashMap()
        defaults["app_version"] = BuildConfig.VERSION_NAME
        defaults["user_feedback_enabled"] = false
        firebaseConfig.r(defaults)

        // cacheExpiration is the cache age in seconds for the fetch; values fetched more recently
        // than that are served from the cache instead of the network.
        firebaseConfig.fetch(cacheExpiration)
                .addOnCompleteListener { task ->
                    DebugLog.logDebug(this, "Firebase configuration fetch - completed! " + task.isSuccessful)
                    // A failed fetch calls onFail without starting the second task.
                    if (task.isSuccessful) {
                        remoteConfigs.getConfig().a()
                                .addOnCompleteListener { activateTask ->
                                    DebugLog.logDebug(this, "Firebase configuration activate - completed! " + activateTask.isSuccessful)
                                    if (activateTask.isSuccessful) {
                                        onSuccess.invoke()
                                    } else {
                                        onFail.invoke()
                                    }
                                }
                    } else {
                        onFail.invoke()
                    }
                }
    }
}
