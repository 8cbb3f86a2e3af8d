/*
 * Exposes one shared PlayGames, created on the first read of instanceLazy through the
 * InstanceHolder object, so every caller gets the same instance.
 */
package com.fenrivel.base.social

import android.app.Activity
import android.content.Context

// Play Games lifecycle hooks; all of them are currently no-ops.
class PlayGames {
    companion object {
        val instanceLazy: PlayGames by lazy { InstanceHolder.instance }
    }

    private object InstanceHolder {
        val instance = PlayGames()
    }

    fun initialize(context: Context?, @Suppress("UNUSED_PARAMETER") activity: Activity) {
    }

    fun onResume() {
    }

    fun onPause() {
    }

    fun onStart(activity: Activity) {
    }

    fun onStop(activity: Activity) {
    }

    fun connect() {
    }

    fun disconnect() {
    }
}
