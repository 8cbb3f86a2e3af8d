// Stand-in for the Firebase SDK's FirebaseApp: initializeApp keeps the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    public final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }
}
