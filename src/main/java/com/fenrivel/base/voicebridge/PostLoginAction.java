/*
 * Runs the follow-up work after a login. It stores user data from the args and registers the
 * current push token with each push and attribution service. It then records notification opens
 * and attribution changes, updates the support identity and clears the deep link parameters. On
 * the first launch it also clears the first-launch flag and sets UIActivity.webServerRunning.
 */
package com.fenrivel.base.voicebridge;

import android.app.Activity;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.attribution.Attribution;
import com.fenrivel.base.support.HelpshiftDelegate;
import com.fenrivel.base.user.UserManager;
import com.fenrivel.utils.notifications.NotificationHelper;
import com.fenrivel.utils.notifications.PushRegistration;

import app.log.DebugLog;
import app.util.SentryEventStore;
import app.version.DeepLinkParams;
import app.push.PushTokenSync;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class PostLoginAction {

    private Activity activity;
    private JSONArray args;

    public PostLoginAction(Activity activity, CallbackContext callbackContext, JSONArray args) {
        this.activity = activity;
        this.args = args;
    }

    public void onLoggedIn(HelpshiftDelegate helpshiftDelegate) {
        UserManager.INSTANCE.updateFromArgs(args);
        PushRegistration pushReg = new PushRegistration(activity);
        NotificationHelper notificationHelper = new NotificationHelper(activity);

        // Only whether an auth token exists is logged, not the token itself.
        DebugLog.logMessage(activity, "Authorization Token set: " + (SentryEventStore.INSTANCE.getAuthToken() != null), false);

        String devicePushToken = SentryEventStore.INSTANCE.getFirebaseToken();
        // Without a Firebase token, every push registration step is skipped for this login.
        if (devicePushToken != null) {
            DebugLog.logMessage(activity, "DevicePushToken: " + devicePushToken, false);
            pushReg.storeToken(devicePushToken);
            pushReg.sendToken(devicePushToken);
            PushTokenSync.register(activity, devicePushToken);
            Attribution.Companion.getInstance().registerPushToken(devicePushToken, activity);
        }

        notificationHelper.trackNotificationOpened();
        Attribution.Companion.getInstance().sendDeltaAttribution(activity);
        // This runs after updateFromArgs, so the support identity sees the newly stored user data.
        helpshiftDelegate.updateUserIdentity();
        DeepLinkParams.clear();

        // First time user opens app
        if (SentryEventStore.INSTANCE.isFirstTimeLaunch()) {
            SentryEventStore.INSTANCE.setFirstTimeLaunch(false);
            UIActivity.webServerRunning = true;
        }
    }
}
