package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows the banner container when an ad loads and hides it on failure, so no empty slot remains.
 * One owner is set: the screen it was built with.
 */
class AdVisibilityListener extends AdListener {
    private final HalawiyatDetail detail;
    final MokabilatList owner;

    AdVisibilityListener(HalawiyatDetail detail) {
        this.detail = detail;
        this.owner = null;
    }

    AdVisibilityListener(MokabilatList list) {
        this.detail = null;
        owner = list;
    }

    private View adContainer() {
        return detail != null ? detail.adContainer : owner.adContainer;
    }

    @Override
    public void onAdLoaded() {
        adContainer().setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        adContainer().setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + adError.getMessage());
    }
}
