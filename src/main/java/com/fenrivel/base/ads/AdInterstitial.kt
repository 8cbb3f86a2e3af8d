/*
 * Loads and shows one interstitial ad through the Google Mobile Ads SDK, keeping the loaded ad in
 * a single companion-level field shared by all callers. loadAd picks the test or configured unit
 * id and starts the load. LoadCallback then stores the ad, attaches dismissal, failure and
 * paid-event handlers, and reports to the InterstitialListener. showAd only displays what is
 * stored, so it must follow a successful load, and after a dismissal another loadAd is needed.
 */
package com.fenrivel.base.ads

import android.app.Activity
import android.content.Context
import app.log.DebugLog
import app.util.AppConfig
import com.alliedbloom.dagesh.R
import com.fenrivel.base.attribution.Attribution
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdInterstitial {
    companion object {

        private val instance by lazy { InstanceHolder.instance }
        private var interstitialAd: InterstitialAd? = null

        /**
         * Singleton
         */
        private object InstanceHolder {
            val instance = AdInterstitial()
        }

        /**
         * Keeps the caller's context and listener so the ad-level callbacks attached in onAdLoaded
         * can log and report through them.
         */
        private class LoadCallback(context: Context, listener: InterstitialListener) :  InterstitialAdLoadCallback() {

            private val listener = listener
            private val context = context

            override fun onAdLoaded(ad: InterstitialAd) {

                DebugLog.logMessage(this.context,"Ad was loaded.")
                // Overwrites any ad stored by an earlier load.
                interstitialAd = ad
                interstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {

                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        DebugLog.logMessage(context, "Closed.")
                        // An interstitial shows once, so showAd does nothing until the next load.
                        interstitialAd = null
                        listener.onAdClosed()
                    }

                    // Unlike dismissal, this path leaves interstitialAd set.
                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        super.onAdFailedToShowFullScreenContent(error)
                        DebugLog.logMessage(context, "Interstitial failed with error: ${error.code}")
                        listener.onAdFailed(error.message)
                    }
                }

                interstitialAd?.onPaidEventListener = PaidEventListener

                // The listener is told only after the callbacks are attached, so a showAd called
                // from onAdLoaded shows a fully wired ad.
                listener.onAdLoaded()
            }

            override fun onAdFailedToLoad(loadError: LoadAdError) {
                DebugLog.logMessage(context, "Interstitial failed with error: ${loadError.code}")
                // Clearing here means a failed load also leaves showAd doing nothing.
                interstitialAd = null
                listener.onAdFailed(loadError.message)
            }

            private object PaidEventListener : OnPaidEventListener {
                override fun onPaidEvent(adValue: AdValue) {
                    // valueMicros is in millionths of the currency unit, so 2,500,000 micros
                    // becomes 2.5.
                    Attribution.getInstance().trackAdRevenue(
                        adValue.valueMicros.toDouble() / 1000000, adValue.currencyCode)
                }
            }
        }

        fun loadAd(context: Context, listener: InterstitialListener) {
            val adRequest = AdRequest.Builder().build()
            // The boolean resource chooses between the test unit id resource and the id from
            // AppConfig.
            val adUnitId = if (context.resources.getBoolean(R.bool.ADMOB_TEST)) { context.resources.getString(R.string.ADMOB_INTERSTITIAL_TEST_ID) }
            else { AppConfig.getInstance().admobInterstitialId }

            InterstitialAd.load(context, adUnitId, adRequest, LoadCallback(context, listener))
        }

        fun showAd(activity: Activity) {
            // Does nothing and gives the caller no signal when no ad is stored.
            interstitialAd?.show(activity)
        }
    }
}
