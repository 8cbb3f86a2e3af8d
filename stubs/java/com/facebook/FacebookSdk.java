// Stand-in for the Facebook SDK's entry point (com.facebook.FacebookSdk): initialised at app start by
// FacebookInitProvider, it keeps the application context and loads the saved access token.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        AccessToken.p.load();
    }

    /** Whether the SDK is initialised. */
    public static boolean x() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
