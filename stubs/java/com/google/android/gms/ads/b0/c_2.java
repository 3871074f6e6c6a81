// Stand-in for Google Mobile Ads' rewarded video ad (obfuscated name b0.c_2): a test ad that
// loads at once when it has a unit id, and on show grants its reward and closes. Every callback
// is posted to the main thread and goes to the listener set when it runs.
package com.google.android.gms.ads.b0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.e_2;

public class c_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final b_2 reward = new b_2("reward", 1);
    private String unitId;
    private d_2 listener;
    private boolean loaded;

    public c_2(Context context) {
    }

    // Load: with a unit id the ad becomes loaded and G0() is called; without one o0(1) is called.
    public void a(String unitId, e_2 request) {
        this.unitId = unitId;
        if (unitId == null || unitId.isEmpty()) {
            Log.w("Ads", "rewarded: no ad unit id");
            handler.post(() -> {
                loaded = false;
                if (listener != null) {
                    listener.o0(1);
                }
            });
            return;
        }
        handler.post(() -> {
            loaded = true;
            Log.i("Ads", "rewarded loaded: " + unitId);
            if (listener != null) {
                listener.G0();
            }
        });
    }

    public void b(d_2 listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // Show: the ad is used up at once; H0(reward) and then v0() (closed) are called later.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("Ads", "rewarded shown: " + unitId);
        handler.post(() -> {
            if (listener != null) {
                listener.H0(reward);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.v0();
            }
        });
    }
}
