/*
 * Parses the first argument, a plain string, into an OrientationBridgeAction stored on a public
 * holder. Parsing happens once in the constructor. The holder's action stays null for an unknown
 * string or unreadable arguments, so callers must check it before use.
 */
package com.fenrivel.utils.device.orientation;

import app.log.DebugLog;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class OrientationBridge {

    public OrientationHolder orientation = new OrientationHolder();

    public OrientationBridge(JSONArray args, CallbackContext callback) {
        parseOrientation(args);
    }

    private void parseOrientation(JSONArray args) {
        try {
            String rawOrientation = args.getString(0);

            int action = -1;

            // Only the exact lowercase strings match, so "Portrait" keeps -1 and the default
            // branch logs it.
            switch (rawOrientation){
                case "landscape":
                    action = 0;
                    break;
                case "portrait":
                    action = 1;
                    break;
                case "all":
                    action = 2;
                    break;
            }

            switch (action){
                case 0:
                    this.orientation.action = OrientationBridgeAction.LANDSCAPE;
                    break;
                case 1:
                    this.orientation.action = OrientationBridgeAction.PORTRAIT;
                    break;
                case 2:
                    this.orientation.action = OrientationBridgeAction.ALL;
                    break;
                default:
                    DebugLog.log(this, "Received unknown orientation");
                    break;
            }
        } catch (Exception ex){
            // An empty array throws from getString(0) and ends here, leaving the holder unset.
            DebugLog.log(this, "Some or all of the arguments failed to process properly!");
        }
    }
}
