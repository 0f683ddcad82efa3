package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Banner listener that collapses the ad container when loading fails, leaving no blank space, and
 * shows it again on success.
 */
class AdStatusListener extends AdListener {
    final MomalahatList momalahatList;

    AdStatusListener(MomalahatList activity) {
        momalahatList = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        momalahatList.adContainer.setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + error.getMessage());
    }

    @Override
    public void onAdLoaded() {
        momalahatList.adContainer.setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }
}
