// Stand-in for Google Mobile Ads' interstitial ad (obfuscated name k): a test ad that loads at
// once when it has a unit id and "closes" as soon as it is shown. Every callback is posted to
// the main thread and goes to the listener set when it runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class k {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String unitId;
    private c_2 listener;
    private boolean loaded;

    public k(Context context) {
    }

    public void f(String unitId) {
        this.unitId = unitId;
    }

    public void d(c_2 listener) {
        this.listener = listener;
    }

    // Load: with a unit id the ad becomes loaded and k() is called; without one g(1) is called.
    public void c(e_2 request) {
        if (unitId == null || unitId.isEmpty()) {
            Log.w("Ads", "interstitial: no ad unit id");
            handler.post(() -> {
                loaded = false;
                if (listener != null) {
                    listener.g(1);
                }
            });
            return;
        }
        handler.post(() -> {
            loaded = true;
            Log.i("Ads", "interstitial loaded: " + unitId);
            if (listener != null) {
                listener.k();
            }
        });
    }

    public boolean b() {
        return loaded;
    }

    // Show: the ad is used up at once, and f() (closed) is called later.
    public void i() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("Ads", "interstitial shown: " + unitId);
        handler.post(() -> {
            if (listener != null) {
                listener.f();
            }
        });
    }
}
