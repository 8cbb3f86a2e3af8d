// Stand-in for Firebase Cloud Messaging's service base: each intent the service is started with is
// a received message and is handed to d(Intent), the entry its subclass overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            d(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void d(Intent intent) {
    }
}
