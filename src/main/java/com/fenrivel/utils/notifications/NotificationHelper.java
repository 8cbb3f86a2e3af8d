/*
 * Builds, shows, schedules and cancels the app's notifications. showNotification copies an
 * intent's extras into a launch intent for InitialActivity, picks the title, body and icon, and
 * posts once any custom background images have loaded. Local reminders flow from scheduleFromJson,
 * which flattens one language section into parallel text and day lists, through
 * scheduleLocalNotifications to scheduleNotification. That last step sets an AlarmManager alarm
 * aimed at NotificationReceiver, using a list index as the id. scheduledCount lets
 * cancelAllNotifications clear those ids on the same instance.
 */
package com.fenrivel.utils.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.alliedbloom.dagesh.R;
import com.fenrivel.base.activities.InitialActivity;
import com.fenrivel.base.analytics.deltadna.DeltaEvent;
import com.fenrivel.base.analytics.deltadna.DeltaEventName;
import com.fenrivel.base.analytics.deltadna.DeltaEventRequestMethod;
import com.fenrivel.base.analytics.deltadna.DeltaEventSender;
import com.fenrivel.base.analytics.deltadna.payload.CampaignPayload;
import com.fenrivel.base.user.UserManager;

import app.log.DebugLog;
import app.util.ImageLoadTask;
import app.version.DeepLinkParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {

    private Context context;
    /**
     * Starts at 0 on every new instance, so cancelAllNotifications only reaches alarms scheduled
     * through this same object.
     */
    private int scheduledCount = 0;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Math.random() returns a value in [0, 1), so the result runs from 1 to 1000 inclusive.
     */
    private int randomId() {
        //FIXME Change method so that it can't return same value twice
        return (int) (Math.random() * 1000 + 1);
    }

    private void scheduleLocalNotifications(List<String> localNotifications, List<Integer> dayNumbers) {
        try {
            // Relies on dayNumbers having one entry per text, which scheduleFromJson ensures by
            // adding to both lists together.
            String[] localNotificationForwards = new String[localNotifications.size()];
            // Records the text count rather than the number of alarms set, so
            // cancelAllNotifications covers every index an alarm might have used.
            scheduledCount = localNotifications.size();

            Set<Integer> distinct = new HashSet<>();
            for (int i = 0; i < dayNumbers.size(); i++) {
                distinct.add(dayNumbers.get(i));
                localNotificationForwards[i] = "";
            }

            Object[] days = distinct.toArray();

            // For each distinct day, indexes are drawn until one belongs to that day. That text is
            // scheduled with its list index as the alarm id. The loop ends only because every day
            // comes from dayNumbers.
            int index = new Random().nextInt(localNotifications.size());

            // For example, texts [A, B, C] on days [1, 1, 3] give two alarms: A or B at id 0 or 1
            // after one day, and C at id 2 after three days.
            for (int i = 0; i < days.length; i++) {
                // Pick a random notification text belonging to this day
                while (dayNumbers.get(index) != (Integer) days[i]) {
                    index = new Random().nextInt(localNotifications.size());
                }

                String message = localNotifications.get(index);
                String forward = localNotificationForwards[index];
                // Whole days become milliseconds, so day 3 gives 259,200,000 ms after the alarm is
                // set.
                long delayMillis = TimeUnit.DAYS.toMillis(dayNumbers.get(index));
                Bundle bundle = new Bundle();
                // The forward value travels under the key named by the
                // notification_forward_parameter resource, and scheduleNotification turns it into
                // an intent extra.
                bundle.putString(context.getString(R.string.notification_forward_parameter), forward);
                scheduleNotification(index, message, delayMillis, bundle);
            }
        } catch (Exception e) {
            DebugLog.log(this,"Failed to schedule notification: " + e.getMessage());
        }
    }

    /**
     * Rebuilds the PendingIntent that scheduleNotification made for this id. PendingIntent
     * matching ignores extras, so this bare intent with the same receiver and request code still
     * identifies that alarm.
     */
    public void cancelNotification(int notificationId) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        try {
            alarmManager.cancel(pendingIntent);
            Log.i("LNotification", "Notification canceled id: " + notificationId);
        } catch (Exception e) {
            Log.e("LNotification","Failed to cancel notification" + e.getMessage());
        }
    }

    public void cancelAllNotifications() {
        // Ids 0 to scheduledCount - 1 match the list indexes that scheduleLocalNotifications used
        // as alarm ids.
        for (int i = 0; i < scheduledCount; i++) {
            cancelNotification(i);
        }
    }

    void showNotification(Intent intent, String channel) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(context, InitialActivity.class);

        // Every non-null extra is copied in its toString form, so InitialActivity receives strings
        // even for numeric values.
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {

                Object intentData = intent.getExtras().get(key);
                if (intentData != null) {
                    resultIntent.putExtra(key, intentData.toString());
                }

            }
        }

        // Later checks win, so the gcm.notification keys override alert and title: alert "Hi" with
        // gcm.notification.body "Hello" gives the body "Hello". With none of these keys, the title
        // is APP_NAME and the body is empty.
        String notificationTitle = context.getString(R.string.APP_NAME);
        String notificationBody = "";

        // Custom notifications (local and global)
        if (intent.hasExtra("alert")) {
            notificationBody = intent.getStringExtra("alert");
        }

        if (intent.hasExtra("title")) {
            notificationTitle = intent.getStringExtra("title");
        }

        // Notifications from Firebase only
        if (intent.hasExtra("gcm.notification.body")) {
            notificationBody = intent.getStringExtra("gcm.notification.body");
        }

        if (intent.hasExtra("gcm.notification.title")) {
            notificationTitle = intent.getStringExtra("gcm.notification.title");
        }

        int largeIcon = R.drawable.icon;
        if (intent.hasExtra("gcm.notification.icon")) {
            try {
                // getIdentifier returns 0 when no drawable has that name. An icon value of "gift"
                // therefore uses ic_gift if it exists and otherwise keeps R.drawable.icon.
                int resID = context.getResources().getIdentifier("ic_" + intent.getStringExtra("gcm.notification.icon"), "drawable", context.getPackageName());
                largeIcon = resID != 0 ? resID : largeIcon;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each notification gets its own request code, so its PendingIntent keeps its own extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, randomId(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        builder.setContentTitle(notificationTitle);
        builder.setContentText(notificationBody);
        builder.setAutoCancel(true);
        builder.setContentIntent(resultPendingIntent);
        // On Android versions with notification channels, sound and vibration follow the channel's
        // own settings, not these builder calls.
        builder.setSound(null);
        builder.setVibrate(null);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(notificationBody);

        builder.setStyle(style);

        // Custom small and big layouts; they are attached once their background images have loaded.
        RemoteViews layoutSmall = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        layoutSmall.setImageViewResource(R.id.notification_icon, R.drawable.icon);

        RemoteViews layoutLarge = new RemoteViews(context.getPackageName(), R.layout.big_notification_layout);
        layoutLarge.setImageViewResource(R.id.big_notification_icon, R.drawable.icon);

        try {
            // Each branch calls notify once, from the innermost point it reaches. The big image is
            // fetched only inside the small image's callback, so bigImageURL is ignored without
            // imageURL, and a null bitmap keeps the default layout for that size.
            if (intent.hasExtra("imageURL")) {
                new ImageLoadTask(bitmap -> {
                    if (bitmap != null) {
                        layoutSmall.setImageViewBitmap(R.id.notification_background, bitmap);
                        builder.setCustomContentView(layoutSmall);
                    }

                    if (intent.hasExtra("bigImageURL")) {
                        new ImageLoadTask(bitmap1 -> {
                            if (bitmap1 != null) {
                                layoutLarge.setImageViewBitmap(R.id.big_notification_background, bitmap1);
                                builder.setCustomBigContentView(layoutLarge);
                            }

                            notificationManager.notify(randomId(), builder.build());
                        }).execute(intent.getStringExtra("bigImageURL"));
                    } else {
                        notificationManager.notify(randomId(), builder.build());
                    }
                }).execute(intent.getStringExtra("imageURL"));
            } else {
                notificationManager.notify(randomId(), builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackNotificationOpened() {
        // DeepLinkParams.campaign must hold an integer string. "42" sends a notificationOpened
        // event with campaign 42, while null, empty or "abc" sends nothing.
        if (DeepLinkParams.campaign == null ||
                DeepLinkParams.campaign.isEmpty()) {
            return;
        }

        int notificationId;
        try {
            notificationId = Integer.valueOf(DeepLinkParams.campaign);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        CampaignPayload campaignPayload = new CampaignPayload(notificationId);
        // Assumes current user data exists, since the session and user ids are read from it
        // without a null check.
        DeltaEvent event = new DeltaEvent(DeltaEventName.notificationOpened,
                campaignPayload, null, null,
                UserManager.INSTANCE.getCurrentUserData().getAnalytics().getSessionId(),
                UserManager.INSTANCE.getCurrentUserData().getAnalytics().getUserId());

        new DeltaEventSender().sendEvent(context, DeltaEventRequestMethod.POST, event);

    }

    public void scheduleFromJson(JSONObject json, String defaultLang) {

        if (json != null) {
            // The language starts as the device language and is replaced by the user's setting
            // when user data exists. It is used only if the JSON has a section for it; otherwise
            // the defaultLang argument is kept.
            String deviceLang = Locale.getDefault().getLanguage();

            String lang = deviceLang;

            if (UserManager.INSTANCE.getCurrentUserData() != null) {
                lang = UserManager.INSTANCE.getCurrentUserData().getSettings().getLang();
            }

            if (json.has(lang)) {
                defaultLang = lang;
            }

            // The expected shape is {lang: {dayNumber: [text, ...]}}. For example, {"en": {"1":
            // ["a", "b"], "3": ["c"]}} yields texts [a, b, c] with days [1, 1, 3].
            List<Integer> dayNumbers = new ArrayList<>();
            List<String> notifications = new ArrayList<>();

            try {
                // A missing defaultLang section makes get throw JSONException, which is caught
                // below, so nothing is scheduled. A section that isn't an object is skipped with
                // no log.
                if (json.get(defaultLang) instanceof JSONObject) {
                    Iterator<String> iterator = ((JSONObject) json.get(defaultLang)).keys();
                    while (iterator.hasNext()) {

                        String key = iterator.next();

                        for (int i = 0; i < ((JSONObject) json.get(defaultLang)).getJSONArray(key).length(); i++) {
                            notifications.add(((JSONObject) json.get(defaultLang)).getJSONArray(key).get(i).toString());
                            // A non-numeric day key throws NumberFormatException, which the
                            // JSONException catch does not cover, so it reaches the caller.
                            dayNumbers.add(Integer.valueOf(key));
                        }
                    }

                    scheduleLocalNotifications(notifications, dayNumbers);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The id is also the PendingIntent request code. Scheduling an id already in use replaces that
     * alarm and its extras instead of adding a second one.
     */
    public void scheduleNotification(int id, String message, long millis, Bundle bundle) {
        try {
            Intent notificationIntent = new Intent(context, NotificationReceiver.class);
            // The origin "local" matches neither helpshift nor log in NotificationReceiver, so the
            // fired alarm reaches showNotification, which shows "alert" as the body.
            notificationIntent.putExtra("origin", "local");
            notificationIntent.putExtra("alert", message);

            for (String key : bundle.keySet()) {
                Object bundleData = bundle.get(key);
                // A null bundle value throws here; the catch prints it and no alarm is set.
                notificationIntent.putExtra(key, bundleData.toString());
                Log.d("PushNotification", "Key:" + key + " Value: " + bundleData);
            }

            PendingIntent broadcast = PendingIntent.getBroadcast(
                    context,
                    id,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // ELAPSED_REALTIME_WAKEUP counts from boot, including time asleep, and wakes the
            // device when the alarm is due.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, broadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
