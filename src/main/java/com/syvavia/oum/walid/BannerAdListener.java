package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Banner listener that shows the ad container only while a banner is loaded, and hides it after a
 * failed load so no empty space remains. One owner is set: the screen it was built with.
 */
class BannerAdListener extends AdListener {
    final GratainList list;
    final Home home;
    private final MomalahatDetail recipeDetail;
    private final TahliyatList activity;

    BannerAdListener(GratainList list) {
        this(list, null, null, null);
    }

    BannerAdListener(Home home) {
        this(null, home, null, null);
    }

    BannerAdListener(MomalahatDetail recipeDetail) {
        this(null, null, recipeDetail, null);
    }

    BannerAdListener(TahliyatList activity) {
        this(null, null, null, activity);
    }

    private BannerAdListener(GratainList list, Home home, MomalahatDetail recipeDetail,
                             TahliyatList activity) {
        this.list = list;
        this.home = home;
        this.recipeDetail = recipeDetail;
        this.activity = activity;
    }

    private FrameLayout adContainer() {
        if (list != null) return list.adContainer;
        if (home != null) return home.adContainer;
        if (recipeDetail != null) return recipeDetail.adContainer;
        return activity.adContainer;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        // Code to be executed when an ad request fails.
        adContainer().setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + adError.getMessage());
    }

    @Override
    public void onAdLoaded() {
        adContainer().setVisibility(View.VISIBLE);

        Log.d("AdMob", "Ad loaded successfully");
    }
}
