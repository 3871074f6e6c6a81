// Stand-in for Google Analytics' screen view hit builder (obfuscated name g).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class g {
    public Map<String, String> a() {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("&t", "screenview");
        return hit;
    }
}
