/*
 * Asks the user for a store review. On Android 5.0 and later it runs the Play in-app review flow;
 * on older versions, or when requesting the flow fails, it opens the app's store page.
 */
package com.fenrivel.base.voicebridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class ReviewAction {
	private Activity activity;
	private CallbackContext callbackContext;
	private Context context;

	public ReviewAction(Activity activity, Context context, CallbackContext callbackContext, JSONArray args) {
		this.activity = activity;
		this.context = context;
		this.callbackContext = callbackContext;
	}

	private void openStore() {
		try {
			// The market: URI opens the Play Store app; if no app can handle it, the same page
			// opens over HTTP in a browser.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alliedbloom.dagesh")));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.alliedbloom.dagesh")));
		}
	}

	public void requestReview() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final ReviewManager reviewManager = ReviewManagerFactory.create(context);
			Task<ReviewInfo> request = reviewManager.requestReviewFlow();
			// launchReviewFlow needs the ReviewInfo from this request, so the flow can only start
			// once the request succeeds.
			request.addOnCompleteListener(task -> {
				if (task.isSuccessful()) {
					ReviewInfo reviewInfo = task.getResult();
					Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
					flow.addOnCompleteListener(result -> {
						// The flow has finished. The API does not indicate whether the
						// user reviewed or not, or even whether the review dialog was shown.
						// Thus, no matter the result, we continue our app flow.
					});
				} else {
					openStore();
				}
			});
		} else {
			openStore();
		}
		// Success is sent at once, before the asynchronous review request completes, so the caller
		// learns nothing about the review outcome.
		callbackContext.success();
	}
}
