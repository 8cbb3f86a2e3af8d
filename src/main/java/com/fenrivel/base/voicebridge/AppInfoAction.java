/*
 * Gathers the app version, advertising ID, current deep link parameters and attribution network
 * into one JSON object and returns it through the Cordova callback. The deviceId and advertisingId
 * fields carry the same advertising ID value.
 */
package com.fenrivel.base.voicebridge;

import com.alliedbloom.dagesh.BuildConfig;
import com.fenrivel.base.attribution.Attribution;

import app.log.DebugLog;
import app.util.SentryEventStore;
import app.version.DeepLinkParams;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class AppInfoAction {
    private CallbackContext callbackContext;

    public AppInfoAction(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public void sendAppInfo() {
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("appVersion", BuildConfig.VERSION_NAME);
            // The environment is reported as "production" no matter which build runs.
            dataObject.put("environment", "production");
            dataObject.put("releaseVersion", SentryEventStore.INSTANCE.getAppVersion());
            dataObject.put("deviceId", SentryEventStore.INSTANCE.getAdvertId());
            dataObject.put("advertisingId", SentryEventStore.INSTANCE.getAdvertId());
            dataObject.put("forwardTo", DeepLinkParams.forwardTo);
            dataObject.put("affiliateId", DeepLinkParams.affiliateId);
            dataObject.put("referralId", DeepLinkParams.referralId);
            dataObject.put("data", DeepLinkParams.data);
            dataObject.put("route", DeepLinkParams.route);
            dataObject.put("acquisitionChannel", Attribution.Companion.getInstance().getAttributionNetwork());
            callbackContext.success(dataObject);
        } catch (Exception e) {
            // A failure is only logged, so the caller receives no callback at all.
            DebugLog.logDebug(this, "Exception " + e.getLocalizedMessage());
        }
    }
}
