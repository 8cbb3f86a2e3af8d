/*
 * Registers the mobile device with the game server, and the constructor runs execute at once.
 * Execute reads a "register" request from the first argument, adds the advertising ID and any deep
 * link affiliate or referral ID, signs the request and sends it with Retrofit. The signing secret
 * comes from the Firebase Remote Config value "secrets". Without it the call fails and a fresh
 * fetch starts so a later attempt can succeed. Server replies and HTTP errors come back through
 * the Cordova callback.
 */
package com.fenrivel.base.voicebridge;

import android.content.Context;

import com.fenrivel.base.requests.api.RetrofitClient;
import com.fenrivel.base.requests.login.MobileLoginRequest;
import com.fenrivel.base.requests.login.MobileLoginResponse;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import app.config.RemoteConfigs;
import app.log.DebugLog;
import app.util.SentryEventStore;
import app.version.DeepLinkParams;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAction {
    private Context context;
    private CallbackContext callbackContext;
    private JSONArray args;

    public LoginAction(Context context, CallbackContext callbackContext, JSONArray args) {
        this.context = context;
        this.callbackContext = callbackContext;
        this.args = args;
        execute();
    }

    /**
     * Returns the HMAC-SHA256 of data under key as lowercase hex, 64 characters for the 32-byte
     * digest. On a crypto or encoding error it returns an empty string instead of throwing, and
     * callers receive that as the signature.
     */
    public static String hmacSha256Hex(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
            mac.init(secretKey);

            byte[] hash = mac.doFinal(data.getBytes("UTF-8"));
            return new String(Hex.encodeHex(hash));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return "";
    }

    // Keys are sorted so the signature does not depend on the key order of the JSON object
    private String signPayload(JSONObject jsonObject, String apiSecret) {
        // Builds the text to sign as index&&key&&value&& for each key in sorted order, appends the
        // secret and signs it with that same secret. For {"b":"2","a":"1"} and secret S the
        // payload is 0&&a&&1&&1&&b&&2&&S.
        ArrayList<String> keys = new ArrayList<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            keys.add(key);
        }

        Collections.sort(keys, String::compareTo);

        String payload = "";
        for (int index = 0; index < keys.size(); index++) {
            String key = keys.get(index);
            try {
                // A key whose value cannot be read is logged and left out, but its index is still
                // used up, so later entries keep their positions.
                payload = payload + index + "&&" + key + "&&" + jsonObject.getString(key) + "&&";
            } catch (JSONException e) {
                DebugLog.logException(context, e, true);
            }
        }
        payload += apiSecret;
        return hmacSha256Hex(apiSecret, payload);
    }

    public void execute() {
        try {
            String method = args.getJSONObject(0).getString("action");
            int selected = -1;
            // Only "register" maps to 0; any other action is answered with "Unknown action
            // received".
            switch(method) {
                case "register":
                    selected = 0;
                    break;
            }

            switch (selected) {
                case 0:
                    // Register mobile device with server
                    Gson gson = new Gson();
                    if (args.getJSONObject(0).has("args")) {

                        // The "args" value is a JSON string that Gson maps onto
                        // MobileLoginRequest. The device ID is then set to the advertising ID,
                        // replacing whatever the caller sent.
                        MobileLoginRequest request = gson.fromJson(args.getJSONObject(0).getString("args"), MobileLoginRequest.class);
                        request.setDeviceId(SentryEventStore.INSTANCE.getAdvertId());

                        // Deep link IDs replace the request's values only when they are non-empty;
                        // otherwise the caller's values stay.
                        if (!DeepLinkParams.affiliateId.isEmpty()) {
                            request.setAffiliateId(DeepLinkParams.affiliateId);
                        }

                        if (!DeepLinkParams.referralId.isEmpty()) {
                            request.setReferralId(DeepLinkParams.referralId);
                        }

                        // The signature covers the request after these changes. Gson leaves out
                        // null fields by default, so unset fields are neither in this JSON nor
                        // signed.
                        String requestJson = gson.toJson(request);
                        // FirebaseRemoteConfig returns an empty string when no value is available.
                        // A non-empty value must be a JSON object with an "apiSecret" field.
                        String jsonSecret = FirebaseRemoteConfig.getInstance().getString("secrets");
                        if (!jsonSecret.isEmpty()) {
                            String apiSecret = new JSONObject(jsonSecret).getString("apiSecret");
                            if (!apiSecret.isEmpty()) {
                                String signature = signPayload(new JSONObject(requestJson), apiSecret);

                                // The signature and the request's access token go to
                                // registerMobile along with the body. The call runs asynchronously
                                // and answers from its callback.
                                RetrofitClient.INSTANCE.getApiInterface()
                                        .registerMobile(signature, request.getAccessToken(), request)
                                        .enqueue(new Callback<MobileLoginResponse>() {
                                            @Override
                                            public void onFailure(Call<MobileLoginResponse> call, Throwable t) {
                                                DebugLog.logInfo(context, "onFailure", true);
                                                callbackContext.error("Fetch failed...");
                                            }

                                            @Override
                                            public void onResponse(Call<MobileLoginResponse> call, Response<MobileLoginResponse> response) {
                                                if (response.isSuccessful()) {
                                                    try {
                                                        // The body is reserialised with Gson and turned into
                                                        // a JSONObject so Cordova can hand it to the web
                                                        // layer.
                                                        String mobileResponseJson = gson.toJson(response.body());
                                                        DebugLog.logInfo(context, "Response json: " + mobileResponseJson, true);
                                                        JSONObject jsonResponse = new JSONObject(mobileResponseJson);
                                                        callbackContext.success(jsonResponse);
                                                        DebugLog.logInfo(context, "Success: " + jsonResponse, true);
                                                    } catch (JSONException e) {
                                                        DebugLog.logException(context, e, true);
                                                    }
                                                } else {
                                                    try {
                                                        JSONObject errorJson = new JSONObject();
                                                        String errorBody = response.errorBody().string();
                                                        // An empty error body yields an empty JSON object as
                                                        // the error. An unreadable or non-JSON body is
                                                        // answered with the failure message.
                                                        if (!errorBody.isEmpty()) {
                                                            errorJson = new JSONObject(errorBody);
                                                        }
                                                        callbackContext.error(errorJson);
                                                        DebugLog.logInfo(context, "Error: " + errorJson, true);
                                                    } catch (IOException | JSONException e) {
                                                        DebugLog.logException(context, e, true);
                                                        callbackContext.error("Mobile registration request failed");
                                                    }
                                                }
                                            }
                                        });
                            } else {
                                DebugLog.logInfo(context, "Mobile registration request failed", true);
                                callbackContext.error("Mobile registration request failed");
                            }
                        } else {
                            DebugLog.logInfo(context, "Firebase fetch failed...", true);
                            callbackContext.error("Fetch failed...");
                            // The error is sent first, and the refetch only prepares the config
                            // for the next registration attempt; it does not retry this one.
                            RemoteConfigs.getInstance().getConfig().fetchAndActivate().addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    DebugLog.logInfo(context, "Firebase fetched and activated after initial fail", true);
                                }
                            });
                        }
                    }
                    break;
                default:
                    callbackContext.error("Unknown action received");
                    break;
            }
        } catch (Exception e) {
            // Parse errors, such as a missing "action" or a malformed "secrets" value, are
            // returned with the exception message and logged.
            callbackContext.error(e.getLocalizedMessage());
            DebugLog.logException(context, e, true);
        }
    }
}
