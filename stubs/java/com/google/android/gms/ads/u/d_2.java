// Stand-in for Google Mobile Ads' publisher ad request (obfuscated name u.d_2) and its builder
// u.d_2.a. It only remembers the publisher-provided id it was given.
package com.google.android.gms.ads.u;

public class d_2 {
    private final String publisherId;

    d_2(String publisherId) {
        this.publisherId = publisherId;
    }

    public static class a {
        private String publisherId;

        public a b(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public d_2 a() {
            return new d_2(publisherId);
        }
    }
}
