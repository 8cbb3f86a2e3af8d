package com.fenrivel.base.ads

/**
 * Callbacks for rewarded ad events.
 */
interface RewardListener {

    /**
     * Called when the ad is closed, with whether the reward was earned.
     */
    fun onRewardResult(result: Boolean)

    /**
     * Called when the ad fails to show.
     */
    fun onRewardFailed()
}
