/*
 * Ties interstitial ad events to one pending bridge request. A loaded ad is shown on the handler's
 * activity, closing it answers success, and a failure answers an error with the ad's message. The
 * class shares its simple name with the interface it implements, which is why the interface is
 * written in full.
 */
package com.fenrivel.base.voicebridge;

import com.fenrivel.base.ads.AdInterstitial;
import com.fenrivel.base.ads.AdsBridgeRequest;

class InterstitialListener implements com.fenrivel.base.ads.InterstitialListener {

    final AdActionHandler adHandler;
    final AdsBridgeRequest request;

    InterstitialListener(AdActionHandler adHandler, AdsBridgeRequest request) {
        this.adHandler = adHandler;
        this.request = request;
    }

    @Override
    public void onAdFailed(String error) {
        request.getCallbackContext().error("Interstitial failed: " + error);
    }

    @Override
    public void onAdClosed() {
        request.getCallbackContext().success();
    }

    @Override
    public void onAdLoaded() {
        AdInterstitial.Companion.showAd(adHandler.activity);
    }

}
