// Stand-in for the Google Mobile Ads SDK's reward listener (com.google.android.gms.ads.OnUserEarnedRewardListener).
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
    /**
     * Takes no RewardItem here, unlike the SDK's listener, whose callback receives one.
     */
    void onUserEarnedReward();
}
