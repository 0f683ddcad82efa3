package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows the activity's banner container only after a load succeeds.
 */
class BannerAdListener extends AdListener {
    private final TahliyatList activity;

    BannerAdListener(TahliyatList activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        // Hiding it on failure leaves no blank gap where the banner would go.
        activity.adContainer.setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + error.getMessage());
    }

    @Override
    public void onAdLoaded() {
        activity.adContainer.setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }
}
