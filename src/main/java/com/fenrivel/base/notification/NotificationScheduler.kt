/*
 * Schedules and cancels local notifications through WorkManager. scheduleNotification packs the
 * title, body, id and optional extras into WorkManager Data. It then queues a delayed one-time
 * OneTimeScheduleWorker request as unique work named by the notification id. cancelNotification
 * uses that same id to drop pending work and clear an already shown notification.
 */
@file:JvmName("NotificationScheduler")

package com.fenrivel.base.notification

import android.app.Activity
import android.app.NotificationManager
import android.content.Context

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.fenrivel.utils.notifications.OneTimeScheduleWorker

import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * A delay of 0 queues the work with no initial wait.
 */
fun scheduleNotification(context: Context,
                         showAfterMilliseconds: Long,
                         title: String,
                         body: String,
                         id: String,
                         forwardTo: String?,
                         data: JSONObject?) {

    val notificationWorkRequest = OneTimeWorkRequest.Builder(OneTimeScheduleWorker::class.java)
            .setInitialDelay(showAfterMilliseconds, TimeUnit.MILLISECONDS)
            .setInputData(createNotificationData(title, body, id, forwardTo, data))
            .build()

    // Queued as unique work named by the id, so cancelNotification finds it and a second call with
    // the same id replaces the first.
    WorkManager.getInstance(context).enqueueUniqueWork(id, ExistingWorkPolicy.REPLACE, notificationWorkRequest)
}

fun cancelNotification(activity: Activity, id: String) {
    WorkManager.getInstance(activity.applicationContext)
            .cancelUniqueWork(id)
    val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // cancel(tag, id) removes only a notification posted with this id as its tag and 0 as its
    // numeric id.
    notificationManager.cancel(id, 0)
}

private fun createNotificationData(title: String, body: String, id: String, forwardTo: String?, data: JSONObject?): Data {
    val builder = Data.Builder()
    builder.putString("NOTIFICATION_TITLE", title)
    builder.putString("NOTIFICATION_BODY", body)
    builder.putString("NOTIFICATION_ID", id)
    // A null forwardTo or data leaves its key out of the Data. The JSON payload goes in as a
    // string because Data holds only simple value types.
    forwardTo?.let {
        builder.putString("NOTIFICATION_FORWARD_TO", it)
    }
    data?.let {
        builder.putString("NOTIFICATION_DATA", it.toString())
    }
    return builder.build()
}
