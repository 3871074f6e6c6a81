// Stand-in for Google Mobile Ads' ad request (obfuscated name e_2) and its builder e_2.a.
// It only remembers the test devices it was given.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class e_2 {
    private final List<String> testDevices;

    e_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a {
        private final List<String> testDevices = new ArrayList<>();

        public a c(String testDevice) {
            testDevices.add(testDevice);
            return this;
        }

        public e_2 d() {
            return new e_2(new ArrayList<>(testDevices));
        }
    }
}
