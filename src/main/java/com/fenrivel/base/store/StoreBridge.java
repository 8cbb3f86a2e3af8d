/*
 * Handles a store request that arrives as a Cordova call, where the first argument object either
 * names a store state with its data or holds a "buy" object. The constructor does all the work. It
 * tries the state form first and falls back to the purchase form if that throws, and it reports
 * every outcome through the shared CallbackContext. Initialization goes to the Store singleton
 * only when the configured store app is present; otherwise the caller gets an error and the user
 * is offered a download dialog.
 */
package com.fenrivel.base.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alliedbloom.dagesh.R;

import app.log.DebugLog;
import app.util.DialogHelper;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoreBridge {

    private Context context;
    private CallbackContext callback;
    private Activity activity;

    public StoreBridge(JSONArray args, CallbackContext callback, Context context, Activity activity) {
        this.context = context;
        this.callback = callback;
        this.activity = activity;

        // Both storeState and storeData must be present. If either getter throws, or
        // handleStoreState itself throws, control moves to the catch and the same argument is
        // reread as a purchase.
        try {
            String storeState = args.getJSONObject(0).getString("storeState");
            JSONObject storeData = args.getJSONObject(0).getJSONObject("storeData");
            handleStoreState(storeState, storeData);
        } catch (Exception e) {
            DebugLog.logException(activity, e, false);
            try {
                JSONObject buy = args.getJSONObject(0).getJSONObject("buy");
                if (buy != null) {
                    handleStoreAction(buy);
                    return;
                }
            } catch (Exception ex) {
                DebugLog.logException(activity, ex, false);
            }

            // Reached when the buy object is missing or unreadable after the state form already
            // failed.
            callback.error("Failed to process message");
        }
    }

    /**
     * The "google" provider skips the package check. For any other provider, getPackageInfo throws
     * NameNotFoundException when the configured package id is absent, and that maps to false.
     */
    private boolean isStoreInstalled() {
        if (context.getString(R.string.STORE_PROVIDER).equals("google")) {
            return true;
        }

        String packageId = context.getString(R.string.STORE_PACKAGE_ID);
        PackageManager pckManager = context.getPackageManager();
        try {
            pckManager.getPackageInfo(packageId, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void handleStoreState(String storeState, JSONObject storeData) {
        // The string is first mapped to a code. Any value other than "initialize" keeps -1 and
        // ends in the default error branch.
        int state = -1;

        switch (storeState) {
            case "initialize":
                state = 0;
        }

        switch (state) {
            case 0:

                if (isStoreInstalled()) {
                    Store.Companion.getInstance().initialize(storeData, callback, activity, context);
                } else {
                    String storeName = activity.getString(R.string.STORE_PLACEHOLDER);

                    // The error is sent before the dialog, so the caller learns of the failure
                    // whatever the user then chooses.
                    callback.error(storeName + " application is not installed");

                    String title = String.format(activity.getString(R.string.alert_title_InAppStoreNotInstalled), storeName);
                    String message = String.format(activity.getString(R.string.alert_message_InAppStoreNotInstalled), storeName);
                    String button = activity.getString(R.string.alert_button_Download);

                    Runnable runnable = () -> {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.STORE_URL))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The process exits after trying to open the store URL, even when starting
                        // that activity failed.
                        System.exit(0);
                    };

                    String cancelButton = activity.getString(R.string.alert_button_Cancel);

                    DialogHelper.showConfirmDialog(title, message, button, runnable, cancelButton, null, activity, activity.isFinishing());
                }

                break;
            default:
                callback.error("Received unrecognized store state");
                break;
        }
    }

    private void handleStoreAction(JSONObject data) {

        try {
            String storeId = data.getString("storeId");
            String productId = data.getString("productId");
            String receiverUserId = data.getString("receiverUserId");
            // exchangeData is optional and defaults to an empty string. The other three fields are
            // required, and a missing one throws into the catch.
            String exchangeData = (data.has("exchangeData")) ? data.getString("exchangeData") : "";

            Store.Companion.getInstance().startPurchase(storeId, productId, receiverUserId, exchangeData, callback);

        } catch (Exception e) {
            DebugLog.logException(activity, e, false);

            callback.error("Unknown store action!");
        }
    }
}
