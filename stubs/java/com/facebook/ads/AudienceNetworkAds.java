// Stand-in for Facebook Audience Network's entry point: there is no separate ads process, and
// initialising only logs.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static void initialize(Context context) {
        Log.i("AudienceNetwork", "initialize");
    }
}
