/*
 * Reacts to the banner's load results by resizing the content view or removing the banner, and
 * reports paid events for attribution. Both callbacks skip resizing while the soft keyboard is
 * shown and instead remove the banner without resizing. Otherwise they defer the resize to the
 * content view's next pre-draw, so that heights are read after layout.
 */
package com.fenrivel.base.ads;

import android.view.Gravity;

import com.fenrivel.base.attribution.Attribution;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import app.log.DebugLog;

class BannerAdListener extends AdListener {

    final BannerAd owner;

    BannerAdListener(BannerAd owner) {
        this.owner = owner;
    }

    /**
     * Called when the ad fails to load.
     */
    @Override
    public void onAdFailedToLoad(final LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Only these four error codes get a message; any other code falls through silently to the
        // resize logic below.
        switch (loadAdError.getCode()) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                DebugLog.log(owner.context, "Something happened internally; for instance, an invalid response was received from the ad server.", false);
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                DebugLog.log(owner.context, "The ad request was invalid; for instance, the ad unit ID was incorrect.", false);
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                DebugLog.log(owner.context, "The ad request was unsuccessful due to network connectivity.", false);
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                DebugLog.log(owner.context, "The ad request was successful, but no ad was returned due to lack of ad inventory.", false);
                break;
        }
        if (owner.keyboardDetector.keyboardShown) {
            owner.removeBanner(false);
        } else {
            owner.runWhenLaidOut(owner.container, () -> {
                // If the current AdView was laid out with a nonzero height, the container keeps
                // room for a smart-banner height; otherwise the helper is given 0.
                if (owner.adView.getHeight() > 0) {
                    int actualBannerHeight = AdSize.SMART_BANNER.getHeightInPixels(owner.context);
                    DebugLog.log(owner.context, "Ad Banner Size = " + actualBannerHeight, false);
                    owner.layoutHelper.resizeView(owner.container, actualBannerHeight, Gravity.BOTTOM);
                } else {
                    owner.layoutHelper.resizeView(owner.container, 0, Gravity.BOTTOM);
                }
            });
        }
    }

    /**
     * Called when an ad is received successfully.
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (owner.keyboardDetector.keyboardShown) {
            owner.removeBanner(false);
        } else {
            owner.runWhenLaidOut(owner.container, () -> {
                int actualBannerHeight = AdSize.SMART_BANNER.getHeightInPixels(owner.context);
                DebugLog.log(owner.context, "Loaded Ad Banner Size = " + actualBannerHeight, false);
                owner.layoutHelper.resizeView(owner.container, actualBannerHeight, Gravity.BOTTOM);
            });
        }

        // Revenue arrives in micros and is divided by one million, so 2,500,000 micros is tracked
        // as 2.5 in the reported currency. The listener goes on whichever AdView the owner holds
        // when the load completes.
        owner.adView.setOnPaidEventListener(value -> {
            Attribution.Companion.getInstance().trackAdRevenue(value.getValueMicros() / (1000.0 * 1000.0), value.getCurrencyCode());
        });
    }
}
