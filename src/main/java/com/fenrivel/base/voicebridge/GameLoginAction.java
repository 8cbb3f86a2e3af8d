/*
 * Starts a social login as soon as it is built and answers through the Cordova callback.
 */
package com.fenrivel.base.voicebridge;

import android.app.Activity;
import android.content.Context;

import com.fenrivel.base.social.SocialLogin;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class GameLoginAction {
    private Activity activity;
    private CallbackContext callbackContext;
    private JSONArray args;

    public GameLoginAction(Context context, Activity activity, CallbackContext callbackContext, JSONArray args) {
        this.activity = activity;
        this.callbackContext = callbackContext;
        this.args = args;
        execute();
    }

    private void execute() {
        SocialLogin socialLogin = new SocialLogin();
        try {
            String method = args.getJSONObject(0).getString("action");
            int selected = -1;
            // The action string is first mapped to an index, and the index then selects the work.
            // Only "login" maps to 0, and any other action gets an "Unknown action received"
            // error.
            switch (method) {
                case "login":
                    selected = 0;
                    break;
            }
            switch (selected) {
                case 0:
                    socialLogin.login(activity, callbackContext);
                    break;
                default:
                    callbackContext.error("Unknown action received");
                    break;
            }
        } catch (Exception e) {
            // A missing first argument or "action" key is returned as an error carrying the
            // exception message.
            callbackContext.error(e.getLocalizedMessage());
        }
    }
}
