/*
 * Builds the production environment JSON from the API and socket URLs stored in SentryEventStore,
 * writes it to the file manager's env JSON path, and then calls onSuccess. If the callback reports
 * a failed write, an analytics event is logged and a retry dialog is shown whose button repeats
 * run from the start. Exceptions thrown by the write call itself are only printed, so neither
 * onSuccess nor the dialog follows them.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import app.config.EnvironmentConfigLoader
import app.files.FileManager
import app.log.DebugLog
import app.template.TemplateProcessor
import app.util.DialogHelper
import app.util.SentryEventStore
import com.alliedbloom.dagesh.R
import com.fenrivel.base.analytics.Analytics
import com.fenrivel.base.callback.ResultCallback
import com.fenrivel.base.tasks.Task2

class EnvironmentSetup(var activity: Activity, var onSuccess: () -> Unit) : Task2 {

    private fun showUpdateFailedDialog() {
        // Logged before the dialog is posted, so the event is recorded even if showing the dialog
        // fails.
        Analytics.logEvent("update_failed", null)
        try {
            // Posted to the UI thread so this can be called from any thread; Retry calls run
            // again, which reloads the URLs and rebuilds the JSON.
            activity.runOnUiThread {
                DialogHelper.showConfirmDialog(
                    activity.resources.getString(R.string.alert_title_FailedToUpdateVersion),
                    activity.resources.getString(R.string.alert_message_FailedToUpdateVersion),
                    activity.resources.getString(R.string.alert_button_Retry),
                    { run() },
                    null, null,
                    activity, activity.isFinishing
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun run() {
        DebugLog.logInfo(activity, "Setting up environment...", true)

        val fileManager = FileManager(activity)
        val environmentLoader = EnvironmentConfigLoader()
        val templateProcessor = TemplateProcessor()
        val apiUrl: String? = SentryEventStore.apiUrl
        val socketUrl: String? = SentryEventStore.socketUrl
        // Throws if no API or socket URL is stored; this happens outside the try, so the
        // exception reaches the caller of run.
        val envJson = environmentLoader.loadEnvironmentJson(fileManager, apiUrl!!, socketUrl!!, "production")

        try {
            templateProcessor.writeFile(
                envJson,
                fileManager.envJsonPath,
                object : ResultCallback {
                    // Exactly one of onSuccess or the retry dialog follows each reported result.
                    override fun onResult(failed: Boolean) {
                        if (!failed) {
                            DebugLog.logInfo(activity, "Environment is ready!", true)
                            onSuccess.invoke()
                        } else {
                            DebugLog.logInfo(activity, "Failed to setup environment!", true)
                            showUpdateFailedDialog()
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
