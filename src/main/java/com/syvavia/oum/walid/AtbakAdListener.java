/*
 * Banner ad listener for the recipe detail screen: it collapses the activity's ad container when
 * loading fails, shows it once an ad arrives, and logs both outcomes under the AdMob tag.
 */
package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class AtbakAdListener extends AdListener {
	final AtbakDetail atbakDetail;

	AtbakAdListener (AtbakDetail atbakDetail) {
		this.atbakDetail = atbakDetail;
	}

	@Override
	public void onAdFailedToLoad (LoadAdError adError) {
		atbakDetail.adContainer.setVisibility (View.GONE);
		Log.d ("AdMob", "Failed to load ad: " + adError.getMessage ());
	}

	@Override
	public void onAdLoaded () {
		atbakDetail.adContainer.setVisibility (View.VISIBLE);
		Log.d ("AdMob", "Ad loaded successfully");
	}
}
