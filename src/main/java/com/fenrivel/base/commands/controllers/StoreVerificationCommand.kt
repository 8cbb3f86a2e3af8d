/*
 * Configures a StoreVerifier with the configured emIds as package names. When the verifier reports
 * a result, the code shows a retry dialog, shows a store-or-web prompt, or calls onSuccess. Only
 * release builds show either dialog, and the store check is done only in release builds. Any
 * exception while setting up the verifier falls through to onSuccess.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.model.StoreVerifier
import app.util.DialogHelper
import app.util.AppConfig
import app.util.StoreUtils
import com.alliedbloom.dagesh.BuildConfig
import com.alliedbloom.dagesh.R
import com.fenrivel.base.tasks.Task2

class StoreVerificationCommand(var activity: Activity, var onSuccess: () -> Unit) : Task2 {

    override fun run2() {
        try {
            // A fresh list is built from emIds on each run, so a retry picks up the current
            // config.
            val listOfTags = AppConfig.getInstance().emIds.toList()

            val storeVerifier = StoreVerifier.create(activity)

            storeVerifier.setUseCache(false)

            storeVerifier.setPackageNames(listOfTags)

            storeVerifier.setListener(object : StoreVerifier.Listener {
                override fun onResult(verifyAgain: Boolean) {
                    // Outcomes of the checks below. In a release build with verifyAgain true, the
                    // retry dialog is shown. In a release build with verifyAgain false and no
                    // store install, the store prompt is shown. In any other build type,
                    // showRetryDialog becomes false and showStoreMarket stays true, so onSuccess
                    // runs.
                    var showRetryDialog = verifyAgain
                    var showStoreMarket = true
                    if (BuildConfig.BUILD_TYPE.equals("release")) {
                        showStoreMarket = StoreUtils.isInstalledFromStore(activity)
                    } else {
                        showRetryDialog = false
                    }
                    if (showRetryDialog) {
                        activity.runOnUiThread {
                            DialogHelper.showConfirmDialog(
                                activity.getString(R.string.alert_title_FailedToLoad),
                                activity.getString(R.string.alert_message_FailedToLoad),
                                activity.getString(R.string.alert_button_Retry),
                                Runnable { run2() },
                                null,
                                null,
                                activity,
                                activity.isFinishing
                            )
                        }
                    } else if (!showStoreMarket) {
                        activity.runOnUiThread {
                            val storeName = activity.getString(R.string.STORE_PLACEHOLDER)

                            val message: String

                            // The message names both the app and the store when the store app is
                            // present; otherwise it names only the store.
                            if (StoreUtils.isStoreInstalled(activity.applicationContext)) {
                                message = String.format(
                                    activity.getString(R.string.alert_message_NotInstalledFromStore),
                                    activity.getString(R.string.APP_NAME),
                                    storeName
                                )
                            } else {
                                message = String.format(
                                    activity.getString(R.string.alert_message_StoreNotInstalled),
                                    storeName
                                )
                            }

                            activity.runOnUiThread {
                                DialogHelper.showConfirmDialog(
                                    String.format(
                                        activity.getString(R.string.alert_title_StoreNotInstalled),
                                        storeName
                                    ),
                                    message,
                                    "Play on Web",
                                    openWebRunnable,
                                    if (StoreUtils.isStoreInstalled(activity.applicationContext)) storeName else null,
                                    closeAppRunnable,
                                    activity,
                                    activity.isFinishing
                                )
                            }
                        }
                    } else {
                        // The qualified this is needed because, inside the anonymous Listener, a
                        // plain this refers to the listener object.
                        this@StoreVerificationCommand.onSuccess()
                    }
                }
            })

        } catch (exc: Exception) {
            this.onSuccess()
        }

    }

    /**
     * Declared below run2 but initialised at construction, so it is set before any listener result
     * can use it. The store is opened with the application context because the activity has just
     * been finished.
     */
    private val closeAppRunnable = Runnable {
        activity.finish()
        StoreUtils.openStore(activity.applicationContext)
    }

    /**
     * Finishes the activity, then uses it to launch DEFAULT_URL in whichever app handles
     * ACTION_VIEW.
     */
    private val openWebRunnable = Runnable {
        activity.finish()
        val url = activity.getString(R.string.DEFAULT_URL)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        activity.startActivity(intent)
    }

}
