package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Banner listener that shows the ad container only while a banner is loaded.
 */
class BannerAdListener extends AdListener {
    final GratainList list;
    BannerAdListener(GratainList list) {
        this.list = list;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Code to be executed when an ad request fails.
        list.adContainer.setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + adError.getMessage());
    }

    @Override
    public void onAdLoaded() {
        list.adContainer.setVisibility(View.VISIBLE);

        Log.d("AdMob", "Ad loaded successfully");
    }
}
