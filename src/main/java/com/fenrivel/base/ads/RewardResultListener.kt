package com.fenrivel.base.ads

/**
 * Receives the ready flag from RewardedVideo.notifyReady, always on the UI thread.
 */
interface RewardResultListener {

    /**
     * Receives whether a rewarded ad is ready.
     */
    fun onResult(result: Boolean)
}
