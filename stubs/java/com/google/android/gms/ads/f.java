// Stand-in for Google Mobile Ads' ad sizes (obfuscated name f): width and height in dp.
package com.google.android.gms.ads;

public class f {
    public static final f g = new f(320, 50);
    public static final f i = new f(468, 60);
    public static final f k = new f(728, 90);

    private final int width;
    private final int height;

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
