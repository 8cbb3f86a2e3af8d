/*
 * Checks connectivity, logs an analytics event for the outcome, and either runs onAvailable or
 * shows a retry dialog. The dialog's button calls run2 again, so the check repeats until a
 * connection is found. onAvailable is called only from the connected branch, on the thread that
 * called run2.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import app.log.DebugLog
import app.network.isConnected
import app.util.DialogHelper
import com.alliedbloom.dagesh.R
import com.fenrivel.base.analytics.Analytics
import com.fenrivel.base.tasks.Task2

class InternetCheckCommand(var activity: Activity, private var onAvailable: () -> Unit) : Task2 {

    override fun run2() {
        if (activity.isConnected()) {
            DebugLog.log(activity, "Internet is available")
            Analytics.logEvent("internet_available", null)
            this.onAvailable()
        } else {
            DebugLog.log(activity, "Internet is not available")
            Analytics.logEvent("internet_unavailable", null)
            activity.runOnUiThread {
                DialogHelper.showConfirmDialog(
                    activity.resources.getString(R.string.alert_title_NoConnection),
                    activity.resources.getString(R.string.alert_message_NoConnection),
                    activity.resources.getString(R.string.alert_button_Retry),
                    Runnable { run2() },
                    null,
                    null,
                    activity,
                    activity.isFinishing
                )
            }
        }
    }
}
