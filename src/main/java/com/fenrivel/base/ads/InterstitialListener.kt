package com.fenrivel.base.ads

/**
 * Callbacks for interstitial ad events.
 */
interface InterstitialListener {

    /**
     * Called when the ad has loaded.
     */
    fun onAdLoaded()

    /**
     * Called when the ad is closed.
     */
    fun onAdClosed()

    /**
     * Called when the ad fails to load or to show.
     */
    fun onAdFailed(desc: String)
}
