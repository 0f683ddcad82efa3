package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows the ad container only after a banner loads and hides it on failure. It relies on
 * adContainer having been set in the SDK init callback.
 */
class AdStatusListener extends AdListener {

    final AtbakList atbakList; // Reference to the activity

    AdStatusListener(AtbakList activity) {
        atbakList = activity; // Initialize reference
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        atbakList.adContainer.setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + adError.getMessage());
    }

    @Override
    public void onAdLoaded() {
        atbakList.adContainer.setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }
}
