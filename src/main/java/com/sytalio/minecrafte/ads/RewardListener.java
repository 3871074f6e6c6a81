/*
 * Called by AdsManager.showRewarded, with adTaskKey, when its rewardEarned flag is set.
 */
package com.sytalio.minecrafte.ads;

public interface RewardListener {
    void onRewarded(String id);
}
