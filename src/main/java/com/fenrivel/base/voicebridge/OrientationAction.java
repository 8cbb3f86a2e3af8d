/*
 * Applies a screen orientation request from the web layer to the activity, after OrientationBridge
 * parses it from the args.
 */
package com.fenrivel.base.voicebridge;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.fenrivel.utils.device.orientation.OrientationBridge;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class OrientationAction {

    private CallbackContext callbackContext;
    private JSONArray args;
    private Activity activity;

    public OrientationAction(Activity activity, CallbackContext callbackContext, JSONArray args) {
        this.activity = activity;
        this.callbackContext = callbackContext;
        this.args = args;
    }

    public void setOrientation() {
        OrientationBridge bridge = new OrientationBridge(args, callbackContext);
        // With a null action, or one with no case below, the orientation is left as it is.
        if (bridge.orientation.action != null) {
            switch(bridge.orientation.action) {
                case LANDSCAPE:
                    // Sensor landscape lets the device turn between both landscape directions
                    // instead of locking to one.
                    activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case PORTRAIT:
                    activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case ALL:
                    // Unspecified hands the choice back to the system, which allows any
                    // orientation.
                    activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
            }
        }
    }

}
