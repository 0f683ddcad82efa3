/*
 * Shows a splash screen with an animated logo, a progress bar and a banner ad, then opens Home.
 * ProgressTask raises the progress field by 20 once a second until it reaches 100, which takes
 * about five seconds, and its onPostExecute starts Home. The ad follows the same path as in the
 * recipe list. MobileAds initialization finds the container and adds a placeholder, and the first
 * global layout calls loadAd, which sizes the banner from the container's width.
 */
package com.syvavia.oum.walid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class SplashScreen extends Activity {
	ProgressBar progressBar;
    private AdView adView;
    private FrameLayout adContainer;
	private boolean adRequested = false;

    /**
     * Same width-to-dp rule as in RecipesList: for example, 720 px at density 2.0 gives 360 dp.
     */
    private AdSize computeAdSize() {
		float adWidthPixels;
		DisplayMetrics outMetrics;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			android.view.WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
			Rect bounds = windowMetrics.getBounds();
			adWidthPixels = adContainer.getWidth();
			if (adWidthPixels == 0) {
				adWidthPixels = bounds.width();
			}
			outMetrics = getResources().getDisplayMetrics();
		} else {
			outMetrics = getResources().getDisplayMetrics();
			adWidthPixels = outMetrics.widthPixels;
		}
		float density = outMetrics.density;
		int adWidth = (int) (adWidthPixels/density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	private void loadAd() {
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
		adContainer.removeAllViews();
		adContainer.addView(adView);
		AdSize adSize = computeAdSize();
		adView.setAdSize(adSize);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Shared by onCreate and ProgressTask; it starts at 0 and the loop stops once it reaches 100.
	 */
	int progress = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
		setContentView(R.layout.splash_screen);

		progressBar = findViewById(R.id.prgLoading);
		progressBar.setProgress(progress);
		new ProgressTask().execute();

		final ImageView image = findViewById(R.id.logo_Secur); 
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash); 
        animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation p1) {

				}
				@Override
				public void onAnimationEnd(Animation p1) {

				}
				@Override
				public void onAnimationRepeat(Animation p1) {

				}
			});
        image.startAnimation(animation);
		// AdMob
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					final Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
					for (String adapterClass : statusMap.keySet()) {
						AdapterStatus status = statusMap.get(adapterClass);
						Log.d("MyApp", String.format(
								"Adapter name: %s, Description: %s, Latency: %d",
								adapterClass, status.getDescription(),
								status.getLatency()));
					}
					// Start loading ads here...  
					adContainer = findViewById(R.id.ad_view_container);  
					adView = new AdView(SplashScreen.this.getApplication());
					adContainer.addView(adView);

					// Listener pour charger la publicité lorsque le conteneur a une largeur définie
					adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// The flag limits loadAd to the first layout pass, since the
								// listener stays registered.
								if (!adRequested) {
									adRequested = true;
									loadAd();
								}
							}
						});
				} 
			});
		//AdMob
    }

	public class ProgressTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {}
	
		@Override
		protected Void doInBackground(Void... args) {

			// Progress goes 20, 40, 60, 80, 100, with a one-second sleep before each step. An
			// interrupt skips that step's increment, but the loop keeps going.
			while(progress < 100) {
				try {
					Thread.sleep(1000);  
					progressBar.setProgress(progress += 20);
				} catch(InterruptedException e) {
					e.printStackTrace();
				} 
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {  
			// Home is started without finishing the splash, so the splash stays in the back stack.
			Intent intent=new Intent(SplashScreen.this,Home.class);   
			startActivity(intent);
		} 
	}
}
