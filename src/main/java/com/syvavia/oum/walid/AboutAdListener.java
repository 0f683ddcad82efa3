/*
 * Banner ad listener for the about screen: it hides the activity's ad container when a load fails,
 * shows it once an ad loads, and logs each outcome under the AdMob tag.
 */
package com.syvavia.oum.walid;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class AboutAdListener extends AdListener {
	final AboutApp aboutApp;

	AboutAdListener (AboutApp aboutApp) {
		this.aboutApp = aboutApp;
	}

	@Override
	public void onAdFailedToLoad (LoadAdError adError) {
		this.aboutApp.adContainer.setVisibility (View.GONE);
		Log.d ("AdMob", "Failed to load ad: " + adError.getMessage ());
	}

	@Override
	public void onAdLoaded () {
		this.aboutApp.adContainer.setVisibility (View.VISIBLE);
		Log.d ("AdMob", "Ad loaded successfully");
	}
}
