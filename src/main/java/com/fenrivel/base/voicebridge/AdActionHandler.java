/*
 * Turns one ad command from the web layer into an ad operation. AdsBridgeRequest parses the args,
 * and its action selects a rewarded video, an interstitial or the banner. Rewarded video results
 * return through the request's callback context once the ad reports. Interstitial results return
 * through InterstitialListener, and banner commands send no reply. A request whose action is null
 * does nothing.
 */
package com.fenrivel.base.voicebridge;

import android.app.Activity;
import android.content.Context;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.ads.AdInterstitial;
import com.fenrivel.base.ads.AdsBridgeRequest;
import com.fenrivel.base.ads.BannerAd;
import com.fenrivel.base.ads.RewardListener;
import com.fenrivel.base.ads.RewardedVideo;

import app.log.DebugLog;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActionHandler {

	private Context context;
	private CallbackContext callbackContext;
	private JSONArray args;
	Activity activity;

	public AdActionHandler(Activity activity, CallbackContext callbackContext, JSONArray args) {
		this.context = activity;
		this.activity = activity;
		this.callbackContext = callbackContext;
		this.args = args;
	}

	public void handleAction(BannerAd adBanner, ArrayList<RewardedVideo> adsRewarded) {
		AdsBridgeRequest request = new AdsBridgeRequest(args, callbackContext);
		if (request.getActionHolder().getAction() != null) {

			String containerId = "";
			switch(request.getActionHolder().getAction()) {
				case ShowRewardedVideo:
					// Requests without an "args" entry target "container1". The "args" value is a
					// JSON string, not a nested object, so it is parsed again:
					// {"args":"{\"id\":\"container2\"}"} selects container2.
					containerId = "container1";
					try {
						if (args.getJSONObject(0).has("args")) {
							String jsonArgs = args.getJSONObject(0).getString("args");
							JSONObject argsJson = new JSONObject(jsonArgs);
							containerId = argsJson.getString("id");
						}
						// Only the first video whose container ID matches is used; if none
						// matches, this request gets no callback.
						for (RewardedVideo candidate : adsRewarded) {
							if (candidate.getContainerId().equals(containerId)) {
								candidate.showAd(activity, new RewardListener() {
									@Override public void onRewardResult(boolean shouldReward) {
										JSONObject callbackArgs = new JSONObject();
										try {
											DebugLog.logMessage(activity, "should reward user: " + shouldReward, false);
											callbackArgs.put("reward", shouldReward);
											request.getCallbackContext().success(callbackArgs);
										} catch (Exception e) {
											DebugLog.reportException(activity, e, false);
											request.getCallbackContext().error(e.getLocalizedMessage());
										}
									}
									@Override public void onRewardFailed() {
										request.getCallbackContext().error("Failed loading rewarded video");
									}
								});
								break;
							}
						}
					} catch (JSONException e) {
						// A missing or malformed "args" or "id" is only printed here, so the
						// caller gets no reply.
						e.printStackTrace();
					}
					break;
				case IsRewardedVideoReady:
					containerId = "container1";
					try {
						if (args.getJSONObject(0).has("args")) {
							String jsonArgs = args.getJSONObject(0).getString("args");
							JSONObject argsJson = new JSONObject(jsonArgs);
							containerId = argsJson.getString("id");
						}
						for (RewardedVideo candidate : adsRewarded) {
							if (candidate.getContainerId().equals(containerId)) {
								final JSONObject callbackArgs = new JSONObject();
								// Readiness is reported asynchronously; the lambda answers with
								// {"ready": true} or {"ready": false}.
								candidate.notifyReady(activity, isReady -> {
									try {
										DebugLog.logMessage(activity, "is rewarded video ready: " + isReady, false);
										callbackArgs.put("ready", isReady);
										request.getCallbackContext().success(callbackArgs);
									} catch (Exception e) {
										DebugLog.reportException(activity, e, false);
										request.getCallbackContext().error(e.getLocalizedMessage());
									}
								});
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ShowInterstitial:
					// Loading runs on the UI thread; the listener shows the ad once it loads and
					// answers the request when the ad closes or fails.
					activity.runOnUiThread(() -> AdInterstitial.Companion.loadAd(context, new InterstitialListener(this, request)));
					break;
				case showBanner:
					DebugLog.logMessage(activity, "Load banner", false);
					// The banner branches also set or clear UIActivity.bannerShown alongside
					// loading or removing the banner.
					UIActivity.bannerShown = true;
					adBanner.loadBanner();
					break;
				case hideBanner:
					DebugLog.logMessage(activity, "Unload banner", false);
					UIActivity.bannerShown = false;
					adBanner.removeBanner(true);
					break;
			}
		}
	}



}
