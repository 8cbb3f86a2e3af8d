/*
 * Fires a document event into the Cordova web view by sending it a JavaScript call.
 */
package com.fenrivel.base.bridge;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class WindowEventBridge {

    public static void fire(CordovaWebView webView, WindowEvent event, JSONObject payload) {
        if (payload != null) {
            // The payload's JSON text is inlined as the event's second argument; without a payload
            // only the event name is passed.
            webView.sendJavascript("window.cordova.fireDocumentEvent('" + event.name + "'," + payload.toString() +")");
        } else {
            webView.sendJavascript("window.cordova.fireDocumentEvent('" + event.name + "')");
        }
    }
}
