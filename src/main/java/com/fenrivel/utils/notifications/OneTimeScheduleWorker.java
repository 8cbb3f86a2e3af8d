package com.fenrivel.utils.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alliedbloom.dagesh.R;

/**
 * Shows the notification its input data describes (see NotificationScheduler), tagged with its
 * id and numbered 0. Tapping it opens the app's launcher with the forward target and data.
 */
public class OneTimeScheduleWorker extends Worker {

    public OneTimeScheduleWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Required: hashCode and notify both use it, so input without an id throws.
        String id = getInputData().getString("NOTIFICATION_ID");

        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName())
                .putExtra(context.getString(R.string.notification_forward_parameter), getInputData().getString("NOTIFICATION_FORWARD_TO"))
                .putExtra("data", getInputData().getString("NOTIFICATION_DATA"));
        // The id's hash is the request code, so each id keeps its own tap intent.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching earlier one, and FLAG_IMMUTABLE
        // is required from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // From Android 8 on, the notification shows only if a channel with id "Default" exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Default")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getInputData().getString("NOTIFICATION_TITLE"))
                .setContentText(getInputData().getString("NOTIFICATION_BODY"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag is the id and the number is always 0, so a later notification with the same id
        // replaces the earlier one.
        notificationManager.notify(id, 0, builder.build());
        // Reports success whether or not the system showed it, so the work is never retried.
        return Result.success();
    }
}
