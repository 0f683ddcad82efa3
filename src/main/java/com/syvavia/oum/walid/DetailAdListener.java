/*
 * Shows or hides the detail screen's banner container from the ad load result, reaching the owning
 * screen's package-private adContainer field, and logs the outcome under the AdMob tag.
 */
package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class DetailAdListener extends AdListener {


    final TahliyatDetail owner;
    DetailAdListener(TahliyatDetail owner) { this.owner = owner; }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        owner.adContainer.setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + adError.getMessage());
    }

    @Override
    public void onAdLoaded() {
        owner.adContainer.setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }
}
