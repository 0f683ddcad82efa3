/*
 * Shows a fixed about text and an adaptive AdMob banner, with an options menu for going back,
 * sharing and leaving to the home screen. onCreate starts MobileAds initialization, and its
 * callback adds a placeholder view and a layout listener. The listener's first firing calls
 * setupBannerAd, which swaps in a fresh AdView and posts loadBannerAd. loadBannerAd sizes the view
 * via createAdSize and attaches an AboutAdListener that toggles adContainer on the result.
 */
package com.syvavia.oum.walid;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class AboutApp extends androidx.appcompat.app.AppCompatActivity {

	TextView             aboutText;
	/**
	 * Package-visible so AboutAdListener can show or hide it; it is assigned only in the
	 * initialization callback, so it stays null until that callback runs.
	 */
	FrameLayout          adContainer;
	private AdView       adView;
	/**
	 * Guards the layout listener, which stays registered and fires on every layout pass, so
	 * setupBannerAd runs only the first time.
	 */
	private boolean      adAttached = false;
	String              aboutHtml =
							"<br /><br />"
					    + "هو تطبيق مجاني و متجدد يعمل من دون أنترنيت , "
					    + "يحتوي على مجموعة كبيرة من وصفات الطبخ مقدمة من الشاف أم وليد على الطريقة الجزائرية."
					    + "<br /><br />"
					    + "المرجو تقييم التطبيق بخمسة نجوم ***** و شكرا"
					    + "<br /><br />"
					    + "&copy; جميع الحقوق محفوظة &copy;"
					    + "<br /><br />"
					    + "Example Studio &copy; 2025 "
					    + "<br /><br />";

	/**
	 * Converts the container width from pixels to dp, falling back to the screen width and
	 * clamping at 320 dp; e.g. 1080 px at density 3.0 gives 360 dp, while 720 px at density 2.625
	 * gives 274, which is raised to 320.
	 */
	private AdSize createAdSize () {
		float density = getResources ().getDisplayMetrics ().density;
		float adWidthPixels = adContainer.getWidth ();

		// If the ad hasn't been laid out, default to the full screen width.
		if (adWidthPixels == 0) {
			adWidthPixels = getResources ().getDisplayMetrics ().widthPixels;
		}

		int adWidth = (int) (adWidthPixels / density);
		if (adWidth < 320) adWidth = 320;

		// Get Current Orientation Anchored Adaptive Banner AdSize.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize (this, adWidth);
	}

	private void loadBannerAd () {
		// Set the adaptive ad size to the ad view.
		AdSize adSize = this.createAdSize ();
		this.adView.setAdSize (adSize);

		// Load an ad into the AdMob banner view.
		AdRequest adRequest = new AdRequest.Builder ().build ();
		this.adView.setAdListener (new AboutAdListener (this));
		this.adView.loadAd (adRequest);
	}

	private void setupBannerAd () {
		// Create an ad view and set its ad unit ID.
		this.adContainer.removeAllViews ();
		// This activity-context AdView replaces the placeholder added in the initialization
		// callback, which removeAllViews has just dropped.
		this.adView = new AdView (this);
		this.adView.setAdUnitId ("ca-app-pub-0000000000000000/0000000001"); // AboutPage.
		this.adContainer.addView (this.adView);

		// Posting defers sizing and loading to a later turn of the message queue, after the
		// container is attached, so createAdSize can read its width.
		this.adContainer.post (this::loadBannerAd);
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		this.setContentView (R.layout.about_app);

		// The callback runs when initialization finishes, and all banner setup happens inside it.
		MobileAds.initialize (this, new OnInitializationCompleteListener () {
			@Override
			public void onInitializationComplete (InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap ();
				for (String adapterClass : statusMap.keySet ()) {
					AdapterStatus status = statusMap.get (adapterClass);
					// Logs each adapter's state and latency; it has no effect on which ad is
					// loaded.
					Log.d ("MyApp", String.format ("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription (), status.getLatency ()));
				}
				adContainer = findViewById (R.id.ad_view_container);
				adView = new AdView (getApplication ());
				adContainer.addView (adView);

				adContainer.getViewTreeObserver ().addOnGlobalLayoutListener (
						new ViewTreeObserver.OnGlobalLayoutListener () {
							@Override
							public void onGlobalLayout () {
								if (adAttached) return;
								adAttached = true;
								setupBannerAd ();
							}
						});
			}
		});

		// Display custom "ActionBar" Title.
		this.getSupportActionBar ().setDisplayOptions (android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getSupportActionBar ().setCustomView (R.layout.actionbar);
		// The title view comes from the custom action bar layout and is looked up by resource name
		// at runtime.
		TextView actionBarText = this.findViewById (this.getResources ().getIdentifier ("action_bar_title", "id", this.getPackageName ()));
		actionBarText.setText (this.getString (R.string.about_title));
		this.getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

		// About content:
		this.aboutText = findViewById (R.id.txtAbout);
		this.aboutText.setText (Html.fromHtml (aboutHtml));
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		MenuInflater menuInflater = this.getMenuInflater ();
		menuInflater.inflate (R.menu.option_menu, menu);
		return super.onCreateOptionsMenu (menu);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		int id = item.getItemId ();
		if (id == android.R.id.home) {
			this.finish ();
			return true;
		} else if (id == R.id.mShare) {
			// Share App.
			Intent share = new Intent (Intent.ACTION_SEND);
			share.setType ("text/plain");
			String txtToSend = this.getString (R.string.text_share_button);
			share.putExtra (Intent.EXTRA_TEXT, txtToSend);
			this.startActivity (Intent.createChooser (share, this.getString (R.string.title_share_button)));
		} else if (id == R.id.exit) {
			// Opens the launcher's home screen; unlike the home branch, this branch does not
			// finish the activity.
			final Intent i = new Intent (Intent.ACTION_MAIN);
			i.addCategory (Intent.CATEGORY_HOME);
			i.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity (i);
			return true;
		}

		return super.onOptionsItemSelected (item);
	}
}
