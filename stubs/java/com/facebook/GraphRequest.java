// Stand-in for the Facebook SDK's Graph request (com.facebook.GraphRequest): answered on the main thread
// from the stand-in's own state: the signed-in user ("me", "me/permissions") and the app's instrument
// reports ("app/instruments"). Like the real service it is out of reach without a network.
package com.facebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public static final Companion t = new Companion();
    /** The parameters posted to the app's instruments node, kept in order. */
    public static final List<Bundle> instruments = new ArrayList<>();

    public static final class Companion {
        /** A GET request for graphPath. */
        public GraphRequest v(AccessToken accessToken, String graphPath, Callback callback) {
            return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
        }
    }

    private final AccessToken accessToken;
    private final String graphPath;
    public Bundle parameters;
    public HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        // A null method stays null here and so matches no path in answer(); the SDK takes a null
        // method as GET.
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /** Sends the request; the callback gets the answer on the main thread. */
    public void j() {
        // The answer is worked out on the main thread too; the SDK sends the request off the main
        // thread and only calls back on it.
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = answer();
            if (callback != null) callback.onCompleted(response);
        });
    }

    private GraphResponse answer() {
        Context context = FacebookSdk.getApplicationContext();
        if (context == null) return error("The SDK has not been initialized");
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) return error("No internet connection");
        String path = graphPath.replaceFirst("^/", "").split("\\?")[0];
        if (httpMethod == HttpMethod.POST && path.equals("app/instruments")) {
            instruments.add(parameters);
            return new GraphResponse(new JSONObject(Collections.singletonMap("success", true)), null);
        }
        AccessToken current = AccessToken.p.e();
        if (accessToken == null || current == null || !accessToken.m().equals(current.m())) {
            return error("An active access token must be used to query information about the current user.");
        }
        if (httpMethod == HttpMethod.GET && (path.equals("me") || path.equals(current.n()))) {
            return new GraphResponse(new JSONObject(Collections.singletonMap("id", current.n())), null);
        }
        if (httpMethod == HttpMethod.GET && path.equals("me/permissions")) {
            List<Map<String, String>> data = new ArrayList<>();
            for (String permission : current.k()) {
                data.add(Map.of("permission", permission, "status", "granted"));
            }
            return new GraphResponse(new JSONObject(Collections.singletonMap("data", new JSONArray(data))), null);
        }
        return error("Unknown path components: /" + path);
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }
}
