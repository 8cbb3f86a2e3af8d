/*
 * Maps a game event from the web layer to attribution and analytics tracking, and building the
 * object runs trackEvent at once. Level-ups at 2, 3, 4, 5, 7 and 10 log analytics events and pick
 * an attribution token, then report the level with that token. Register and matchStarted report
 * through trackRegistration, and login only logs analytics.
 */
package com.fenrivel.base.voicebridge;

import android.content.Context;

import com.fenrivel.base.analytics.Analytics;
import com.fenrivel.base.attribution.Attribution;
import com.fenrivel.base.attribution.AttributionEventName;

import app.log.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttributionAction {
    private Context context;
    private JSONArray args;

    public AttributionAction(Context context, JSONArray args) {
        this.context = context;
        this.args = args;
        trackEvent();
    }

    public void trackEvent() {
        try {
            String method = args.getJSONObject(0).getString("action");
            // Stays empty for levels other than 2, 3, 4, 5, 7 and 10, yet trackLevelUp is still
            // called with the level and the empty token.
            String token = "";
            // Any other action falls through without tracking anything.
            switch(method) {
                case "levelUp":
                    int level;
                    // The "args" value is a JSON string holding the level, such as
                    // "{\"level\":7}", so it is parsed into its own object.
                    JSONObject argsJson = new JSONObject(args.getJSONObject(0).getString("args"));
                    level = argsJson.getInt("level");
                    switch (level) {
                        case 2:
                            token = AttributionEventName.LEVEL_2.token(context);
                            Analytics.logEvent("level_2", null);
                            break;
                        case 3:
                            token = AttributionEventName.LEVEL_3.token(context);
                            Analytics.logEvent("level_3", null);
                            break;
                        case 4:
                            token = AttributionEventName.LEVEL_4.token(context);
                            Analytics.logEvent("level_4", null);
                            break;
                        case 5:
                            // Level 5 also logs the level_7 and level_10 analytics events, and
                            // only the LEVEL_10 token is passed on to trackLevelUp.
                            AttributionEventName.LEVEL_5.token(context);
                            Analytics.logEvent("level_5", null);
                            AttributionEventName.LEVEL_7.token(context);
                            Analytics.logEvent("level_7", null);
                            token = AttributionEventName.LEVEL_10.token(context);
                            Analytics.logEvent("level_10", null);
                            break;
                        case 7:
                            // Level 7 likewise logs level_10 as well and reports with the LEVEL_10
                            // token.
                            AttributionEventName.LEVEL_7.token(context);
                            Analytics.logEvent("level_7", null);
                            token = AttributionEventName.LEVEL_10.token(context);
                            Analytics.logEvent("level_10", null);
                            break;
                        case 10:
                            token = AttributionEventName.LEVEL_10.token(context);
                            Analytics.logEvent("level_10", null);
                            break;
                    }

                    Attribution.Companion.getInstance().trackLevelUp(token, level, context);
                    break;
                case "register":
                    token = AttributionEventName.REGISTER.token(context);
                    Attribution.Companion.getInstance().trackRegistration(token, context);
                    Analytics.logEvent("register", null);
                    break;
                case "matchStarted":
                    token = AttributionEventName.MATCH_STARTED.token(context);
                    Attribution.Companion.getInstance().trackRegistration(token, context);
                    Analytics.logEvent("matchStarted", null);
                    break;
                case "login":
                    Analytics.logEvent("login", null);
                    break;
            }
        } catch (Exception e) {
            // Any parse or tracking error, such as a missing "args" or "level", is logged and
            // stops the rest of the tracking for this event.
            DebugLog.logException(context, e, false);
        }
    }
}
