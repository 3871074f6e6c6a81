// Stand-in for Google Analytics' analytics object (obfuscated name c_2): one per process; it
// makes trackers, and dispatching only logs because hits are logged as they are sent.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class c_2 {
    private static c_2 instance;

    public static synchronized c_2 k(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public j newTracker(String name) {
        return new j();
    }

    public void h() {
        Log.i("GAv4", "dispatch");
    }
}
