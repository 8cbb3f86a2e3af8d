/*
 * Keeps one shared FirebaseAnalytics instance in static state so that any caller can log events
 * without holding a reference. initialize must run before logEvent, because logEvent silently
 * drops events while the flag is still false.
 */
package com.fenrivel.base.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.log.DebugLog;

public class Analytics {

    /**
     * Set only after getInstance succeeds, so a failed initialize can be retried by a later call.
     */
    private static Boolean isInitialised = Boolean.FALSE;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void initialize(Context context) {
        try {
            if (!isInitialised) {
                Analytics.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                isInitialised = Boolean.TRUE;
                DebugLog.log(context, "Initialized", false);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, leaving the flag false.
            e.printStackTrace();
        }
    }

    /**
     * A null parameters bundle is replaced by an empty one before the event is sent, and any
     * exception is discarded.
     */
    public static void logEvent(String name, @Nullable Bundle parameters) {
        try {
            if (isInitialised) {
                if (parameters == null) {
                    parameters = new Bundle();
                }
                mFirebaseAnalytics.logEvent(name, parameters);
            }
        } catch (Exception e) {
        }
    }
}
