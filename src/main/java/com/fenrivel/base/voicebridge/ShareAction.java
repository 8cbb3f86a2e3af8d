/*
 * Opens the share flow as soon as it is built and sends either the caller's text or a localized
 * invite with the current username.
 */
package com.fenrivel.base.voicebridge;

import android.app.Activity;
import android.content.Context;

import com.alliedbloom.dagesh.R;
import com.fenrivel.base.social.ShareHelper;
import com.fenrivel.base.user.UserManager;

import app.log.DebugLog;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class ShareAction {
    private Context context;
    private JSONArray args;
    private Activity activity;

    public ShareAction(Context context, Activity activity, CallbackContext callbackContext, JSONArray args) {
        this.context = context;
        this.activity = activity;
        this.args = args;
        share();
    }

    private void share() {
        // The invite text is built before "text" is read, so the user profile lookup runs even
        // when the caller supplies its own message.
        String message = String.format(activity.getResources().getString(R.string.native_invite_text), UserManager.INSTANCE.getCurrentUserData().getUserProfile().getUsername().getCurrentUsername());
        try {
            message = args.getJSONObject(0).getString("text");
        } catch (Exception e) {
            DebugLog.logException(context, e, false);
        }
        try {
            // If "scheme" is missing or sharing with it throws, the share is retried with a null
            // scheme and the same message.
            ShareHelper.share(message, args.getJSONObject(0).getString("scheme"), activity);
        } catch (Exception e) {
            DebugLog.logException(context, e, false);
            ShareHelper.share(message, null, activity);
        }
    }
}
