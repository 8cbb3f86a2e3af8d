/*
 * Routes a support command parsed by HelpshiftBridge to the delegate: showing FAQs or a
 * conversation on the activity, or asking for the unread message count. No reply is sent from this
 * class.
 */
package com.fenrivel.base.voicebridge;

import android.app.Activity;

import com.fenrivel.base.support.HelpshiftBridge;
import com.fenrivel.base.support.HelpshiftDelegate;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class HelpshiftAction {
    private Activity activity;
    private JSONArray args;

    public HelpshiftAction(Activity activity, CallbackContext callbackContext, JSONArray args) {
        this.activity = activity;
        this.args = args;
    }

    public void handle(HelpshiftDelegate delegate) {
        HelpshiftBridge bridge = new HelpshiftBridge(args);
        // A null action, or an action with no case below, leaves everything unchanged.
        if (bridge.action.action != null) { // Explicitly check if we have a valid action
            switch(bridge.action.action) {
                case ShowFAQs:
                    delegate.showFAQs(activity);
                    break;
                case ShowConversation:
                    delegate.showConversation(activity);
                    break;
                case GetUnreadMessagesCount:
                    delegate.reportUnreadCount();
                    break;
            }
        }
    }
}
