package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Hides the banner container when loading fails so no empty space is left, and shows it again once
 * an ad loads.
 */
class AdVisibilityListener extends AdListener {
	final
			 MokabilatList  owner;
	AdVisibilityListener( MokabilatList list) {
		owner = list;
	}

	@Override public void onAdFailedToLoad(LoadAdError error) {
		this.owner.adContainer.setVisibility(View.GONE);
		Log.d("AdMob", "Failed to load ad: " + error.getMessage());
	}

	@Override public void onAdLoaded() {
		this.owner.adContainer.setVisibility(View.VISIBLE);
		Log.d("AdMob", "Ad loaded successfully");
	}
}
