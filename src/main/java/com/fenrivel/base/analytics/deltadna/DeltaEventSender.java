/*
 * Sends one event as JSON to the analytics endpoint and logs whether the response code meant
 * success.
 */
package com.fenrivel.base.analytics.deltadna;

import android.content.Context;

import app.http.HttpRequestTask;
import app.log.DebugLog;
import app.util.AppConfig;

public class DeltaEventSender {
    public void sendEvent(Context context, DeltaEventRequestMethod method, DeltaEvent event) {
        // The app key is appended straight to the base URL with no separator, so any separator has
        // to be part of the base URL.
        String url = AppConfig.getInstance().getBaseUrl().concat(AppConfig.getInstance().getAppKey());
        DebugLog.log(context, "Sending request to DeltaDNA: " + event.getEventName(), false);
        new HttpRequestTask(
                method.toString(),
                url,
                event.toJson().toString(),
                (code, text, headers) -> {
                    try {
                        // Only 200 and 204 count as success; either way the outcome is only
                        // logged, with no retry.
                        if (code == 200 || code == 204) {
                            DebugLog.log(context, "DeltaDNA request was successful: " + event.getEventName(), false);
                        } else {
                            DebugLog.log(context, "DeltaDNA request failed: " + event.getEventName(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).execute();
    }
}
