// Stand-in for the Adjust attribution SDK: it keeps the config it was started with, the tracked
// events and ad revenue, the push token, the opened deep links and whether the app is resumed.
// No attribution server is reachable here, so the attribution is null until setAttribution hands
// one in, which then reaches the config's attribution listener as a server answer would.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {

    public static AdjustConfig config;
    public static AdjustAttribution attribution;
    public static String pushToken;
    public static boolean resumed;
    public static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<>());
    public static final List<AdjustAdRevenue> adRevenues = Collections.synchronizedList(new ArrayList<>());
    public static final List<Uri> openedUrls = Collections.synchronizedList(new ArrayList<>());

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static boolean isEnabled() {
        return config != null;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void appWillOpenUrl(Uri uri) {
        openedUrls.add(uri);
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static void setAttribution(AdjustAttribution newAttribution) {
        attribution = newAttribution;
        if (config != null && config.onAttributionChangedListener != null) {
            config.onAttributionChangedListener.onAttributionChanged(newAttribution);
        }
    }

    /**
     * Only keeps the token and ignores context; the real SDK sends it to Adjust.
     */
    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
    }
}
