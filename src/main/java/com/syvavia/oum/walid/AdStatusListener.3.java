package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows the ad container when the banner loads and hides it when loading fails. It requires the
 * activity's adContainer to be already assigned.
 */
class AdStatusListener extends AdListener {
    final HalawiyatList halawiyatList;

    AdStatusListener(HalawiyatList activity) {
        this.halawiyatList = activity;
    }

    @Override
    public void onAdLoaded() {
        // Ensure the container is visible once the ad loads
        halawiyatList.adContainer.setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Hide the container if the ad fails to load
        halawiyatList.adContainer.setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + error.getMessage());
    }
}
