// Stand-in for Google Analytics' event hit builder (obfuscated name d_2).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class d_2 {
    private final Map<String, String> hit = new LinkedHashMap<>();

    public d_2() {
        hit.put("&t", "event");
    }

    public d_2 d(String category) {
        hit.put("&ec", category);
        return this;
    }

    public d_2 c(String action) {
        hit.put("&ea", action);
        return this;
    }

    public d_2 e(String label) {
        hit.put("&el", label);
        return this;
    }

    public Map<String, String> a() {
        return new LinkedHashMap<>(hit);
    }
}
