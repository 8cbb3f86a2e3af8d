/*
 * Routes incoming push intents. It first picks a notification channel, then dispatches on the
 * "origin" extra. Only for other or missing origins does it apply the foreground and token checks
 * before showing a notification through NotificationHelper. The channel is "Default" unless the
 * intent names one listed in the NOTIFICATION_CHANNEL_IDS resource.
 */
package com.fenrivel.utils.notifications;

import android.content.Intent;

import com.alliedbloom.dagesh.R;
import com.fenrivel.base.activities.UIActivity;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.log.ConsoleUploader;
import app.log.DebugLog;
import f.d.a;

public class FirebaseMessaging extends FirebaseMessagingService {

    /**
     * The comparison ignores case, so "Promo" matches a listed "promo", and the caller then keeps
     * the intent's own spelling as the channel id.
     */
    private boolean isKnownChannel(String id) {
        String[] notificationChannelIds = getResources().getStringArray(R.array.NOTIFICATION_CHANNEL_IDS);

        for (String notificationChannelId : notificationChannelIds) {
            if (notificationChannelId.toLowerCase().equals(id.toLowerCase())) {

                return true;
            }
        }

        return false;
    }

    @Override
    public void d(Intent intent) {
        DebugLog.log(this, "Received new intent!");

        NotificationHelper notificationHelper = new NotificationHelper(this);

        String channelId = "Default";
        // The gcm-prefixed key is read only when the plain key is absent, so an unknown plain id
        // leaves "Default" without that key ever being consulted.
        if (intent.hasExtra("android_channel_id")) {
            //If id of android channel is known we can support it.
            if (isKnownChannel(intent.getStringExtra("android_channel_id"))) {
                channelId = intent.getStringExtra("android_channel_id");
            }
        } else if (intent.hasExtra("gcm.notification.android_channel_id")) {
            if (isKnownChannel(intent.getStringExtra("gcm.notification.android_channel_id"))) {
                channelId = intent.getStringExtra("gcm.notification.android_channel_id");
            }
        }

        if (intent.hasExtra("origin")) {
            String messageOrigin = intent.getStringExtra("origin");

            // These origins return early. A deltadna or firebase notification is therefore shown
            // even while UIActivity is in the foreground.
            if (messageOrigin.equals("helpshift")) {
                a.a(this, intent);
                return;
            } else if (messageOrigin.equals("deltadna")) {
                notificationHelper.showNotification(intent, channelId);
                return;
            } else if (messageOrigin.equals("firebase")) {
                notificationHelper.showNotification(intent, channelId);
                return;
            } else if (messageOrigin.equals("log")) {
                if (intent.hasExtra("dates")) {
                    new ConsoleUploader().uploadDates(intent.getExtras().get("dates"));
                }
                return;
            }
        }

        // Reached only for a missing or unmatched origin. Such messages are dropped while the UI
        // is in the foreground or when they carry a token extra.
        if (UIActivity.inForeground) {
            return;
        }

        if (intent.hasExtra("token")) {
            return;
        }

        notificationHelper.showNotification(intent, channelId);
    }
}
