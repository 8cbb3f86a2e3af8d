/*
 * Handles notification intents delivered as broadcasts, including alarms set by
 * NotificationHelper.scheduleNotification. It picks a channel the same way FirebaseMessaging does
 * and logs every extra. Helpshift intents go to a.a, the log origin uploads dates, and everything
 * else is shown through NotificationHelper. There are no foreground or token checks here, so a
 * local alarm is shown even while the UI is open.
 */
package com.fenrivel.utils.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alliedbloom.dagesh.R;

import app.log.ConsoleUploader;
import app.log.DebugLog;
import f.d.a;

public class NotificationReceiver extends BroadcastReceiver {
    private void handleIntent(Context context, Intent intent) {
        NotificationHelper notificationHelper = new NotificationHelper(context);

        String channelId = "Default";
        // The gcm-prefixed key is consulted only when the plain key is missing, and an id not
        // found in NOTIFICATION_CHANNEL_IDS leaves "Default".
        if (intent.hasExtra("android_channel_id")) {
            //If id of android channel is known we can support it.
            if (isKnownChannel(context, intent.getStringExtra("android_channel_id"))) {
                channelId = intent.getStringExtra("android_channel_id");
            }
        } else if (intent.hasExtra("gcm.notification.android_channel_id")) {
            if (isKnownChannel(context, intent.getStringExtra("gcm.notification.android_channel_id"))) {
                channelId = intent.getStringExtra("gcm.notification.android_channel_id");
            }
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Every extra is logged before routing, including those of intents that end in an
                // early return.
                DebugLog.log(context, key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
            }
        }

        if (intent.hasExtra("origin")) {
            String messageOrigin = intent.getStringExtra("origin");

            if (messageOrigin.equals("helpshift")) {
                a.a(context, intent);
                return;
            } else if (messageOrigin.equals("log")) {
                if (intent.hasExtra("dates")) {
                    new ConsoleUploader().uploadDates(intent.getExtras().get("dates"));
                }
                return;
            }
        }

        notificationHelper.showNotification(intent, channelId);
    }

    /**
     * Matches case-insensitively against the resource list, the same rule that
     * FirebaseMessaging.isKnownChannel applies.
     */
    private boolean isKnownChannel(Context context, String id) {
        String[] notificationChannelIds = context.getResources().getStringArray(R.array.NOTIFICATION_CHANNEL_IDS);

        for (String notificationChannelId : notificationChannelIds) {
            if (notificationChannelId.toLowerCase().equals(id.toLowerCase())) {

                return true;
            }
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log(context, "Received message in the BroadcastReceiver. App is not running");

        handleIntent(context, intent);
    }
}
