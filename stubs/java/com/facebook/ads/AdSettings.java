// Stand-in for Facebook Audience Network's ad settings: test devices are only logged.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    public static void addTestDevice(String deviceId) {
        Log.i("AudienceNetwork", "test device: " + deviceId);
    }
}
