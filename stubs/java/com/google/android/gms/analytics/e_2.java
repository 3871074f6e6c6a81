// Stand-in for Google Analytics' exception hit builder (obfuscated name e_2).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class e_2 {
    private final Map<String, String> hit = new LinkedHashMap<>();

    public e_2() {
        hit.put("&t", "exception");
    }

    public e_2 c(String description) {
        hit.put("&exd", description);
        return this;
    }

    public e_2 d(boolean fatal) {
        hit.put("&exf", fatal ? "1" : "0");
        return this;
    }

    public Map<String, String> a() {
        return new LinkedHashMap<>(hit);
    }
}
