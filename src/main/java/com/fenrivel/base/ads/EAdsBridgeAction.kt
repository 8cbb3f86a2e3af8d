package com.fenrivel.base.ads

/**
 * A set of actions for the bridge between the
 * JS in the WebView and the native layer.
 */
enum class EAdsBridgeAction {
    /**
     * Built from the JS action names in AdsBridgeRequest; the banner constants keep their
     * lowercase names.
     */
    ShowRewardedVideo,
    IsRewardedVideoReady,
    ShowInterstitial,
    showBanner,
    hideBanner
}
