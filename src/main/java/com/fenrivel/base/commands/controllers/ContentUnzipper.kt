/*
 * Keeps the unpacked content under the www path in step with the installed build. When the stored
 * app version differs from this build's version name, run deletes the old content, unzips every
 * zip asset into it, records the new version and calls onComplete. Each asset gets its own
 * Unzipper, whose ContentUnzipCallback reports into the shared unzippedAssets list and
 * failureReported flag; run resets both at the start of every attempt. A failure shows a retry
 * dialog whose button calls run again, so a retry repeats the delete and the full unzip.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import app.files.FileManager
import app.files.Unzipper
import app.log.DebugLog
import app.util.DialogHelper
import app.util.SentryEventStore
import com.alliedbloom.dagesh.BuildConfig
import com.alliedbloom.dagesh.R
import com.fenrivel.base.analytics.Analytics
import com.fenrivel.base.callbacks.BooleanCallback
import com.fenrivel.base.callbacks.CompletionCallback
import com.fenrivel.base.tasks.Task2
import java.io.File

class ContentUnzipper(var activity: Activity, var onComplete: () -> Unit) : Task2 {
    private val fileManager: FileManager = FileManager(activity)
    /**
     * Holds the names of assets that finished in the current attempt; its size is compared with
     * the number of listed zip assets to decide overall success.
     */
    private var unzippedAssets = mutableListOf<String>()
    private var failureReported = false

    /**
     * Starts one Unzipper per zip asset without waiting for any of them. The result arrives later
     * through callback: true once on the first failure, or false once after every asset has
     * succeeded.
     */
    private fun unzipAll(callback: BooleanCallback) {
        try {
            val zipAssets: MutableList<String> = fileManager.listZipAssets()
            for (assetName in zipAssets) {
                // Each Unzipper gets its own callback; success is counted across all of them
                // through unzippedAssets.
                Unzipper(
                    null,
                    fileManager.openAsset(assetName),
                    fileManager.getWwwPath(),
                    ContentUnzipCallback(assetName, this, callback, zipAssets)
                )
            }
        } catch (e: Exception) {
            // A throw while listing or opening assets skips the remaining assets and goes straight
            // to the retry dialog, without calling callback.
            showUpdateFailedDialog()
            DebugLog.logError(activity, e, false)
        }
    }

    private fun showUpdateFailedDialog() {
        // The analytics event is logged before the dialog is posted, so it is recorded even if
        // showing the dialog fails.
        Analytics.logEvent("update_failed", null)
        try {
            // Posted to the UI thread so this can be called from any thread; Retry restarts the
            // whole task through run, which clears the attempt state first.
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

    // Reports a failure at once; reports success only after every asset has been unzipped.
    private class ContentUnzipCallback(
        private val assetName: String,
        private val unzipper: ContentUnzipper,
        private val callback: BooleanCallback,
        private val zipAssets: MutableList<String>
    ) : BooleanCallback {
        override fun onResult(failed: Boolean) {
            // Only the first failing asset of an attempt reports, so one dialog offers one retry.
            if (failed) {
                if (!unzipper.failureReported) callback.onResult(true)
                unzipper.failureReported = true
            } else {
                unzipper.unzippedAssets.add(assetName)
                // Example: with three zip assets, the third success brings the size to 3 and
                // reports false once. If one of them failed, the size stops at 2 and only the
                // failure is reported.
                if (unzipper.unzippedAssets.size == zipAssets.size) {
                    callback.onResult(false)
                }
            }
        }
    }

    override fun run() {
        try {
            // Resets the per-attempt state so that a retry from the dialog counts successes
            // afresh.
            unzippedAssets.clear()
            failureReported = false
        } catch (e: Exception) {
            DebugLog.logError(activity, e, false)
        }
        // The stored version is written only after a fully successful unzip, so a failed or
        // interrupted unzip leaves it unequal and the next run unzips again.
        if (SentryEventStore.appVersion != BuildConfig.VERSION_NAME) {
            DebugLog.logInfo(activity, "Bundle is not zipped.", true)
            // The old content is removed before unzipping, so files that are absent from the new
            // zips do not remain.
            fileManager.deleteRecursively(
                File(fileManager.getWwwPath()),
                object : CompletionCallback {
                    override fun onCompleted() {
                        DebugLog.logInfo(activity, "Old content deleted!", true)
                        unzipAll(object : BooleanCallback {
                            override fun onResult(failed: Boolean) {
                                if (!failed) {
                                    DebugLog.logInfo(activity, "Unzipping complete!", true)
                                    SentryEventStore.appVersion = BuildConfig.VERSION_NAME
                                    onComplete()
                                } else {
                                    DebugLog.logInfo(
                                        activity,
                                        "Error occurred while unzipping bundle content",
                                        true
                                    )
                                    showUpdateFailedDialog()
                                }
                            }
                        })
                    }
                })
        } else {
            DebugLog.logInfo(activity, "Bundle Already zipped.", true)
            // The content already matches this build, so nothing on disk is touched.
            onComplete()
        }
    }
}
