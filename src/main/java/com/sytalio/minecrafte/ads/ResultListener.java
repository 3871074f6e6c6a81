/*
 * Outcome callbacks for AdsManager.showInterstitial; every call passes adTaskKey.
 */
package com.sytalio.minecrafte.ads;

public interface ResultListener {
    void onSuccess(String id);

    void onFailure(String id);
}
