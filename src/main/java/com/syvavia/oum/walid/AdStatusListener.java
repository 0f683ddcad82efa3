package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows the ad container only after a banner loads and hides it on failure. It relies on
 * adContainer having been set in the SDK init callback. One owner is set: the screen it was built
 * with.
 */
class AdStatusListener extends AdListener {

    final AtbakList atbakList; // Reference to the activity
    final GratainDetail detail;
    final HalawiyatList halawiyatList;
    final MomalahatList momalahatList;

    AdStatusListener(AtbakList activity) {
        this(activity, null, null, null);
    }

    AdStatusListener(GratainDetail detail) {
        this(null, detail, null, null);
    }

    AdStatusListener(HalawiyatList activity) {
        this(null, null, activity, null);
    }

    AdStatusListener(MomalahatList activity) {
        this(null, null, null, activity);
    }

    private AdStatusListener(AtbakList atbakList, GratainDetail detail, HalawiyatList halawiyatList,
                             MomalahatList momalahatList) {
        this.atbakList = atbakList;
        this.detail = detail;
        this.halawiyatList = halawiyatList;
        this.momalahatList = momalahatList;
    }

    private FrameLayout adContainer() {
        if (atbakList != null) return atbakList.adContainer;
        if (detail != null) return detail.adContainer;
        if (halawiyatList != null) return halawiyatList.adContainer;
        return momalahatList.adContainer;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Hidden on failure so no empty banner space is left.
        adContainer().setVisibility(View.GONE);
        Log.d("AdMob", "Failed to load ad: " + adError.getMessage());
    }

    @Override
    public void onAdLoaded() {
        adContainer().setVisibility(View.VISIBLE);
        Log.d("AdMob", "Ad loaded successfully");
    }
}
