package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows the banner container when an ad loads and hides it on failure, so no empty slot remains.
 */
class AdVisibilityListener extends AdListener {
    private final HalawiyatDetail detail;

    AdVisibilityListener(HalawiyatDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onAdLoaded() {
        detail.adContainer.setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        detail.adContainer.setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + adError.getMessage());
    }
}
