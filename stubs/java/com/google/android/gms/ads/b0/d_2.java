// Stand-in for Google Mobile Ads' rewarded video listener (obfuscated name b0.d_2).
// G0() = loaded, H0(reward) = reward earned, o0(int) = failed to load, v0() = closed.
// J(), onRewardedVideoCompleted(), x0() and y0() are never called by the stand-in.
package com.google.android.gms.ads.b0;

public interface d_2 {
    void G0();

    void H0(b_2 reward);

    void J();

    void o0(int errorCode);

    void onRewardedVideoCompleted();

    void v0();

    void x0();

    void y0();
}
