/*
 * Manages one rewarded ad per instance for a fixed unit id. loadAd requests the ad, and
 * RewardLoadCallback stores it and marks it ready. showAd displays the ad and records whether the
 * user earned the reward. On dismissal, RewardFullScreenCallback reports that flag to the
 * RewardListener from the last showAd, resets state and starts the next load, so the cycle repeats
 * without the caller. A failed show resets state but does not reload. notifyReady reports the
 * ready flag on the UI thread.
 */
package com.fenrivel.base.ads

import android.app.Activity
import android.content.Context
import app.log.DebugLog
import com.fenrivel.base.attribution.Attribution
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedVideo(containerId: String, unitId: String) {

    private var rewardedAd: RewardedAd? = null
    /**
     * Set by showAd and kept afterwards; the full-screen callbacks read it, so results go to the
     * listener from the most recent showAd.
     */
    private var listener: RewardListener? = null

    /**
     * Reset after each dismissal or failed show, so each result covers one showing only.
     */
    private var rewardEarned = false
    /**
     * True only from a successful load until the next showAd, failed show or dismissal;
     * notifyReady reports it.
     */
    private var ready: Boolean = false

    /**
     * Returns the container id.
     *
     * @return container id.
     */
    @Suppress("unused")
    val containerId: String = containerId
    private val unitId: String = unitId

    fun notifyReady(activity: Activity, listener: RewardResultListener) {
        // ready is read inside the posted runnable, so the listener gets its value when the UI
        // thread runs, not when notifyReady was called.
        activity.runOnUiThread(
            object : Runnable {
                override fun run() {
                    listener.onResult(ready)
                }
            }
        )
    }

    /**
     * Reaches the owning RewardedVideo through the load callback to report and reset its state.
     */
    private class RewardFullScreenCallback(rewardLoadCallback: RewardLoadCallback) :
        FullScreenContentCallback() {

        private val loadCallback = rewardLoadCallback

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            DebugLog.logMessage(this.loadCallback.context, "Closed.")
            // The result is reported before the reset. If the user earned the reward, the listener
            // gets true, and then the flag returns to false.
            loadCallback.video.listener?.onRewardResult(loadCallback.video.rewardEarned)
            loadCallback.video.rewardEarned = false
            loadCallback.video.ready = false
            // Reuses the context from the original load, so the next ad starts loading right after
            // dismissal.
            loadCallback.video.loadAd(loadCallback.context)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            super.onAdFailedToShowFullScreenContent(error)
            // There is no reload here, so ready stays false until loadAd is called again.
            loadCallback.video.listener?.onRewardFailed()
            loadCallback.video.rewardEarned = false
            loadCallback.video.ready = false
            DebugLog.logMessage(loadCallback.context, "Rewarded video failed to load: ${error.code}")
        }
    }

    private object RewardPaidEventListener : OnPaidEventListener {
        override fun onPaidEvent(adValue: AdValue) {
            // valueMicros is in millionths of the currency unit, so 1,200,000 micros becomes 1.2.
            Attribution.getInstance().trackAdRevenue(
                adValue.valueMicros.toDouble() / 1000000, adValue.currencyCode)
        }
    }

    private class RewardLoadCallback(video: RewardedVideo, context: Context) :
        RewardedAdLoadCallback() {

        val video = video
        val context = context

        override fun onAdLoaded(ad: RewardedAd) {
            DebugLog.logMessage(context,"Ad was loaded.")
            // Replaces any ad kept from an earlier load.
            video.rewardedAd = ad
            // Marks the video ready for notifyReady.
            video.ready = true
            // The callback is given this load callback so it can use the same context for the
            // reload.
            video.rewardedAd?.fullScreenContentCallback = RewardFullScreenCallback(this)
            video.rewardedAd?.onPaidEventListener = RewardPaidEventListener
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            DebugLog.logMessage(context, "Rewarded video ad failed: ${error.code}")
            // After this, notifyReady reports false.
            video.ready = false
        }
    }

    /**
     * Loads the reward
     */
    fun loadAd(context: Context) {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(context, unitId, adRequest, RewardLoadCallback(this, context))
    }

    /**
     * Run the reward.
     */
    fun showAd(activity: Activity, rewardListener: RewardListener) {
        // Cleared before the show is posted, so a notifyReady call during the show reports false.
        this.ready = false
        listener = rewardListener
        activity.runOnUiThread(
            object : Runnable {
                override fun run() {
                    // When no ad has loaded, rewardedAd is null and nothing shows, so neither
                    // listener method is called.
                    rewardedAd?.show(activity, OnUserEarnedRewardListener {
                        DebugLog.logInfo(activity, "User earned the reward.")
                        // This flag is read only when the ad is dismissed.
                        rewardEarned = true
                    })
                } } )
    }
}
