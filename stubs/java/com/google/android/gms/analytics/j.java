// Stand-in for Google Analytics' tracker (obfuscated name j): remembers the screen name and
// logs each hit instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class j {
    private String screenName;

    public void d0(String screenName) {
        this.screenName = screenName;
    }

    public void a0(Map<String, String> hit) {
        Log.i("GAv4", "hit screen=" + screenName + " " + hit);
    }
}
