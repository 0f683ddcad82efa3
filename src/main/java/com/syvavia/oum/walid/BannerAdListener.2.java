package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows the banner container only once an ad has loaded and hides it on failure. Relies on
 * home.adContainer already being assigned.
 */
class BannerAdListener extends AdListener {
    final Home home;

    BannerAdListener(Home home) {
        this.home = home;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        home.adContainer.setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + error.getMessage());
    }

    @Override
    public void onAdLoaded() {
        home.adContainer.setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }
}
