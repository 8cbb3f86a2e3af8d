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

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /** isInitialized() under the obfuscated name FacebookConnect calls. */
    public static boolean x() {
        return isInitialized();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
