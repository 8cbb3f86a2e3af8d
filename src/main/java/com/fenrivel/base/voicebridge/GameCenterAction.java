/*
 * Sends a Game Center style request to Google Play Games. "achievements" and "leaderboard" each
 * log their own analytics event and then call the lazily created PlayGames instance with the
 * activity. Any other method is only logged.
 */
package com.fenrivel.base.voicebridge;

import android.app.Activity;

import com.fenrivel.base.analytics.Analytics;
import com.fenrivel.base.social.PlayGames;

import app.log.DebugLog;

public class GameCenterAction {

    public void openGameCenter(Activity activity, String method) {
        switch(method) {
            case "achievements":
                Analytics.logEvent("opened_google_achievements", null);
                PlayGames.Companion.getInstanceLazy().onStart(activity);
                break;
            case "leaderboard":
                Analytics.logEvent("opened_google_leaderboards", null);
                PlayGames.Companion.getInstanceLazy().onStop(activity);
                break;
            default:
                DebugLog.logMessage(activity, "Received unknown GameCenter action -> " + method, false);
                break;
        }
    }
}
