package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Toggles the banner container's visibility based on the load result, and keeps a reference to the
 * activity.
 */
class AdStatusListener extends AdListener {
  final GratainDetail detail;

  AdStatusListener(GratainDetail detail) {
    this.detail = detail;
  }

  @Override
  public void onAdFailedToLoad(LoadAdError adError) {
    // Hidden on failure so no empty banner space is left.
    detail.adContainer.setVisibility(View.GONE);
    Log.d("AdMob", "Failed to load ad: " + adError.getMessage());
  }

  @Override
  public void onAdLoaded() {
    detail.adContainer.setVisibility(View.VISIBLE);
    Log.d("AdMob", "Ad loaded successfully");
  }
}
