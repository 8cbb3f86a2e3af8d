// Stand-in for the AppLovin SDK internal network helpers `com.applovin.impl.sdk.utils.h_2`:
// endpoint URLs from the SDK's settings, the shared request headers, and error reporting.
package com.applovin.impl.sdk.utils;

import android.util.Log;

import com.applovin.impl.sdk.c.b;
import com.applovin.impl.sdk.m;

import java.util.Map;

public class h_2 {
    public static String a(String endpoint, m sdk) {
        return sdk.a(b.API_URL) + endpoint;
    }

    /** The endpoint on the backup base URL, or null when none is set. */
    public static String b(String endpoint, m sdk) {
        String base = sdk.a(b.BACKUP_API_URL);
        return base != null ? base + endpoint : null;
    }

    public static Map<String, String> e(m sdk) {
        return Map.of("Content-Type", "application/json; charset=utf-8", "Accept", "application/json");
    }

    public static void a(int errorCode, m sdk) {
        Log.w("AppLovinSdk", "Request failed with error code " + errorCode);
    }
}
