// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): no ad server.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    // As documented: 15% of the screen height, at least 50dp and at most 90dp.
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(m.heightPixels / m.density * 0.15f))));
    }

    public int getHeight() {
        return height;
    }
}
