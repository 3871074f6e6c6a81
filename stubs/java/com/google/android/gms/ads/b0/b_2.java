// Stand-in for Google Mobile Ads' reward item (obfuscated name b0.b_2): a type and an amount.
package com.google.android.gms.ads.b0;

public class b_2 {
    private final String type;
    private final int amount;

    public b_2(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
