package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Hides the banner container after a failed load so no empty space remains, and shows it again
 * once an ad loads.
 */
class BannerAdListener extends AdListener {

    private final MomalahatDetail recipeDetail;

    BannerAdListener(MomalahatDetail recipeDetail) {
        this.recipeDetail = recipeDetail;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        recipeDetail.adContainer.setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + adError.getMessage());
    }

    @Override
    public void onAdLoaded() {
        recipeDetail.adContainer.setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }
}
