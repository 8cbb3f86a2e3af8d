/*
 * Turns the "action" string in the first argument object into a HelpshiftBridgeAction stored on a
 * shared public holder. Parsing runs once in the constructor, and callers read action.action
 * afterwards. That value stays null when the string is unknown or the arguments can't be read.
 */
package com.fenrivel.base.support;

import app.log.DebugLog;

import org.json.JSONArray;

public class HelpshiftBridge {

    public HelpshiftActionHolder action = new HelpshiftActionHolder();

    public HelpshiftBridge(JSONArray args) {
        parseAction(args);
    }

    private void parseAction(JSONArray args) {
        try {
            String action = args.getJSONObject(0).getString("action");

            int actionCode = -1;

            // Matching is exact and case-sensitive, so "showfaqs" lands in the default branch and
            // leaves the holder unset.
            switch (action){
                case "showFAQs":
                    actionCode = 0;
                    break;
                case "showConversation":
                    actionCode = 1;
                    break;
                case "getUnreadMessagesCount":
                    actionCode = 2;
                    break;
            }

            switch (actionCode){
                case 0:
                    this.action.action = HelpshiftBridgeAction.ShowFAQs;
                    break;
                case 1:
                    this.action.action = HelpshiftBridgeAction.ShowConversation;
                    break;
                case 2:
                    this.action.action = HelpshiftBridgeAction.GetUnreadMessagesCount;
                    break;
                default:
                    DebugLog.log(this, "Received unknown action");
                    break;
            }
        } catch (Exception ex){
            // A missing first element or a missing "action" key ends here without changing the
            // holder.
            DebugLog.log(this, "Some or all of the arguments failed to process properly!");
        }
    }
}
