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
    private final MomalahatDetail momalahatDetail;
    private final TahliyatList activity;

    BannerAdListener(GratainList list) {
        this(list, null, null, null);
    }

    BannerAdListener(Home home) {
        this(null, home, null, null);
    }

    BannerAdListener(MomalahatDetail momalahatDetail) {
        this(null, null, momalahatDetail, null);
    }

    BannerAdListener(TahliyatList activity) {
        this(null, null, null, activity);
    }

    private BannerAdListener(GratainList list, Home home, MomalahatDetail momalahatDetail,
                             TahliyatList activity) {
        this.list = list;
        this.home = home;
        this.momalahatDetail = momalahatDetail;
        this.activity = activity;
    }

    private FrameLayout adContainer() {
        if (list != null) return list.adContainer;
        if (home != null) return home.adContainer;
        if (momalahatDetail != null) return momalahatDetail.adContainer;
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
