package com.fenrivel.utils.notifications;

import android.content.Context;
import android.net.Uri;

import com.fenrivel.base.network.push.SetPushTokenRequest;

import app.log.DebugLog;
import app.util.SentryEventStore;

/**
 * Keeps the device's push token and registers it with the game server for the logged-in user.
 */
public class PushRegistration {

    private final Context context;

    public PushRegistration(Context context) {
        this.context = context;
    }

    public void storeToken(String token) {
        // Only stored here; sendToken is what sends it to the server.
        SentryEventStore.INSTANCE.setFirebaseToken(token);
    }

    public void sendToken(String token) {
        // Uri.Builder encodes the token as a query parameter value.
        Uri.Builder query = new Uri.Builder().appendQueryParameter("token", token);
        // The answer is only logged with its code, and nothing retries a failed send.
        new SetPushTokenRequest((code, body, ex) ->
                DebugLog.log(context, "Push token sent: " + code, false), context, query).execute();
    }
}
