/*
 * Reads the remote "app_version" config value and compares it with the build's version name to
 * decide whether to ask for an update or carry on. When BundleVersionCompare.shouldUpdate reports
 * the remote version is newer, a confirm dialog is posted to the UI thread and its button runs
 * onUpdate. Otherwise onSuccess runs directly on the thread that called run2. The update path
 * never calls onSuccess.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import app.config.RemoteConfigs
import app.log.DebugLog
import app.util.BundleVersionCompare
import app.util.DialogHelper
import com.alliedbloom.dagesh.BuildConfig
import com.alliedbloom.dagesh.R
import com.fenrivel.base.tasks.Task2

class AppVersionCheckCommand(
    val activity: Activity,
    private var onUpdate: () -> Unit,
    private var onSuccess: () -> Unit
) : Task2 {

    override fun run2() {
        val remoteVersion = RemoteConfigs.getInstance()
            .getConfig()
            .getString("app_version")

        DebugLog.logMessage(activity, "Remote version is $remoteVersion", true)

        if (BundleVersionCompare.shouldUpdate(remoteVersion, BuildConfig.VERSION_NAME)) {
            DebugLog.logMessage(activity, "Remote version is larger. Update now!", true)
            // The dialog goes through runOnUiThread because run2 may be called off the main
            // thread; activity.isFinishing is read when the posted block runs, not when run2
            // started.
            activity.runOnUiThread {
                DialogHelper.showConfirmDialog(activity.resources.getString(R.string.alert_title_NewAppUpdate),
                    activity.resources.getString(R.string.alert_message_NewAppUpdate),
                    activity.resources.getString(R.string.alert_button_Update),
                    onUpdate,
                    null,
                    null,
                    activity,
                    activity.isFinishing)
            }
        } else {
            DebugLog.logMessage(activity, "Remote version is lower or equal with current app version.", true)
            this.onSuccess()
        }
    }
}
