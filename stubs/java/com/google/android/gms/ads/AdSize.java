// Stand-in for Google Mobile Ads (not served by the reachable registries): only the members this app calls; nothing ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
