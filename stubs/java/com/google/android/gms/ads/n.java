// Stand-in for Google Mobile Ads' entry point (obfuscated name n): initialise, and hand out the
// process-wide rewarded video ad. Only test ads exist; nothing is fetched from a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class n {
    private static com.google.android.gms.ads.b0.c_2 rewardedAd;

    public static void b(Context context) {
        Log.i("Ads", "initialize (test ads only)");
    }

    public static synchronized com.google.android.gms.ads.b0.c_2 a(Context context) {
        if (rewardedAd == null) {
            rewardedAd = new com.google.android.gms.ads.b0.c_2(context);
        }
        return rewardedAd;
    }
}
