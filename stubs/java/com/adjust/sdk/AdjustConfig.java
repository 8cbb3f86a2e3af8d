// Stand-in for the Adjust SDK's start configuration: keeps what it is given.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    public final Context context;
    public final String appToken;
    public final String environment;
    public String defaultTracker;
    public OnAttributionChangedListener onAttributionChangedListener;
    public OnDeeplinkResponseListener onDeeplinkResponseListener;

    /**
     * Checks neither app token nor environment, unlike Adjust's config.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
        onDeeplinkResponseListener = listener;
    }

    public void setDefaultTracker(String tracker) {
        defaultTracker = tracker;
    }
}
