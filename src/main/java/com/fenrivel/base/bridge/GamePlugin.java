package com.fenrivel.base.bridge;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.store.StoreBridge;
import com.fenrivel.base.voicebridge.AppInfoAction;
import com.fenrivel.base.voicebridge.AttributionAction;
import com.fenrivel.base.voicebridge.GameLoginAction;
import com.fenrivel.base.voicebridge.LoginAction;
import com.fenrivel.base.voicebridge.ReviewAction;
import com.fenrivel.base.voicebridge.ShareAction;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * The page's way to the native side: each action name hands its args and callback to the code
 * that handles it, on the UI thread. An unknown action is answered with an error.
 */
public class GamePlugin extends CordovaPlugin {

    /**
     * Always returns true, even for an unknown action. The page gets its answer through
     * callbackContext.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        // The plugin must be hosted by UIActivity; any other host throws ClassCastException here,
        // outside the catch below.
        UIActivity activity = (UIActivity) cordova.getActivity();
        // Handling runs later on the UI thread, so its exceptions are caught inside the runnable.
        // Cordova never sees them.
        activity.runOnUiThread(() -> {
            try {
                handle(activity, action, args, callbackContext);
            } catch (Exception e) {
                // Any exception becomes an error for the page with its message. This includes
                // JSONException from a missing argument.
                callbackContext.error(e.getLocalizedMessage());
            }
        });
        return true;
    }

    private void handle(UIActivity activity, String action, JSONArray args, CallbackContext callbackContext) throws Exception {
        switch (action) {
            case "ads": activity.runAdCommand(args, callbackContext); break;
            // These actions are only constructed here, and no method is called on them afterwards.
            case "store": new StoreBridge(args, callbackContext, activity, activity); break;
            case "facebook": activity.runFacebookCommand(args, callbackContext); break;
            case "support": activity.runSupportCommand(args, callbackContext); break;
            case "logout": activity.runLogoutCommand(args, callbackContext); break;
            case "postLogin": activity.runPostLoginCommand(args, callbackContext); break;
            case "voiceChat": activity.runVoiceChatCommand(args, callbackContext); break;
            case "voiceRecorder": activity.runVoiceRecorderCommand(args, callbackContext); break;
            case "orientation": activity.runOrientationCommand(args, callbackContext); break;
            // splash and gameCenter read their argument at index 0. A missing one throws
            // JSONException, which is answered as an error.
            case "splash": activity.handleSplashAction(args.getString(0)); break;
            case "exit": activity.exitDelayed(); break;
            case "gameCenter": activity.openGameCenter(args.getString(0)); break;
            case "appInfo": new AppInfoAction(callbackContext).sendAppInfo(); break;
            case "attribution": new AttributionAction(activity, args); break;
            case "gameLogin": new GameLoginAction(activity, activity, callbackContext, args); break;
            case "register": new LoginAction(activity, callbackContext, args); break;
            case "share": new ShareAction(activity, activity, callbackContext, args); break;
            case "review": new ReviewAction(activity, activity, callbackContext, args).requestReview(); break;
            // Unmatched names fall through to here and never reach the activity.
            default: callbackContext.error("Unknown action: " + action);
        }
    }
}
