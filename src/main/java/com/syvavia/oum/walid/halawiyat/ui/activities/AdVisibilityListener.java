package com.syvavia.oum.walid.halawiyat.ui.activities;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class AdVisibilityListener extends AdListener {
    final HalawiyatPostDetail activity;

    AdVisibilityListener(HalawiyatPostDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // Make the ad container visible when the ad is loaded
        activity.adContainer.setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Hide the ad container if the ad fails to load
        activity.adContainer.setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + loadAdError.getMessage());
    }
}
