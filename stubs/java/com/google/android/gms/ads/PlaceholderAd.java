// Stand-in for what the Google Mobile Ads SDK's full-screen ads share: no ad service is reachable
// here, so a load with an ad unit id succeeds with a placeholder ad on the main thread, and a show
// plays it to its end through the callbacks: a paid event of VALUE_MICROS in CURRENCY, the reward
// (for a rewarded ad), then dismissal. An ad plays once, and only in an activity whose window is
// visible (in the foreground); otherwise the show fails.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.function.Consumer;

public abstract class PlaceholderAd {

    public static final long VALUE_MICROS = 1_500_000L;
    public static final String CURRENCY = "USD";

    public FullScreenContentCallback fullScreenContentCallback;
    public OnPaidEventListener onPaidEventListener;
    private boolean shown;

    /** Answers a load on the main thread: the ad, or an invalid request when no unit id is given. */
    protected static <T extends PlaceholderAd> void answer(String adUnitId, T ad, Consumer<T> loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id"));
            } else {
                loaded.accept(ad);
            }
        });
    }

    protected void play(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown || activity.getWindow().getDecorView().getWindowVisibility() != View.VISIBLE) {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(shown
                        ? new AdError(1, "The ad has already been shown.")
                        : new AdError(3, "The app is not in the foreground."));
            }
            return;
        }
        shown = true;
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(new AdValue(VALUE_MICROS, CURRENCY));
        }
        if (rewardListener != null) {
            rewardListener.onUserEarnedReward();
        }
        if (fullScreenContentCallback != null) {
            // Dismissal comes at once, before show returns; in the SDK it comes only when the user
            // closes the ad.
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
