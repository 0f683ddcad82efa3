/*
 * Shows the given RecipeDetail's ad container when an AdMob ad loads and hides it when loading
 * fails, logging each outcome under the AdMob tag.
 */
package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class AdLoadListener extends AdListener {
    final RecipeDetail detail;
    AdLoadListener(RecipeDetail detail) { this.detail = detail; }
    @Override public void onAdFailedToLoad(LoadAdError e) {
        // GONE, unlike INVISIBLE, also frees the container's layout space.
        detail.adContainer.setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + e.getMessage());
    }
    @Override public void onAdLoaded() {
        detail.adContainer.setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }
}
