package com.fenrivel.base.bridge;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Fires through the bridge and checks the exact JavaScript string that reaches the web view.
 */
public class WindowEventBridgeTest {

    @Test
    public void firesTheEventWithAndWithoutPayload() throws Exception {
        List<String> sent = new ArrayList<>();
        // The proxy records only sendJavascript calls and returns null from every method, so it
        // must not be used for methods that return a primitive.
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendJavascript")) sent.add((String) args[0]);
                    return null;
                });
        WindowEventBridge.fire(webView, WindowEvent.vivoxError, new JSONObject().put("code", 3));
        WindowEventBridge.fire(webView, WindowEvent.BackButtonPressed, null);
        // With a payload, the JSON is passed as a second argument. With null, no second argument
        // is passed at all.
        assertEquals("window.cordova.fireDocumentEvent('vivoxError',{\"code\":3})", sent.get(0));
        // The first letter of the event name is lowercased: BackButtonPressed becomes
        // 'backButtonPressed', while vivoxError stays as it is.
        assertEquals("window.cordova.fireDocumentEvent('backButtonPressed')", sent.get(1));
    }
}
