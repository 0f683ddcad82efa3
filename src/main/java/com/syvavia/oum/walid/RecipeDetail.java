/*
 * Shows one recipe, read from a local database by the id in the launching intent, alongside banner
 * and interstitial ads and a rate-the-app prompt. onCreate binds the views, opens the database and
 * starts RecipeLoadTask, whose onPostExecute reads the row, fills the views, sets the custom
 * action-bar title and closes the database. Ads wait for MobileAds initialization. The banner is
 * built on the container's first layout pass, so its width can be measured. The interstitial is
 * loaded once and shown only on every fourth loaded ad, counted by a static counter shared across
 * instances.
 */
package com.syvavia.oum.walid;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;
import java.util.Map;

public class RecipeDetail extends AppCompatActivity {
	/**
	 * Opened in onCreate and closed in onPostExecute, so any query must happen between those two
	 * points.
	 */
	data.RecipeDatabase recipeDb;
	/**
	 * Taken from the "id_for_detail" extra; it is 0 when the intent carries no such extra.
	 */
	int recipeId;
	/**
	 * These fields are filled by loadRecipeData from fixed list positions and read by
	 * populateViews and setActionBarTitle.
	 */
	String recipeName;
	String prepTime;
	String cookTime;
	String servings;
	String summaryHtml;
	String ingredientsHtml;
	String directionsHtml;
	String imageName;
	TextView recipeNameView;
	TextView prepTimeView;
	TextView cookTimeView;
	TextView servesView;
	TextView summaryView;
	TextView ingredientsView;
	TextView directionsView;
	ImageView previewImage;
	ProgressBar loadingBar;
	ScrollView detailScroll;

	//===================================== Banner ============================
	FrameLayout adContainer;
	private AdView bannerAdView;

	/**
	 * Converts a pixel width to the dp width the adaptive banner API expects. On API 30 and later
	 * it prefers the container's measured width. Older releases use the full display width.
	 */
	private AdSize computeAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		float adWidthPixels;
		// If the ad hasn't been laid out, default to the full screen width
		DisplayMetrics outMetrics;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowMetrics windowMetrics = this.getWindowManager().getCurrentWindowMetrics();
			Rect bounds = windowMetrics.getBounds();

			adWidthPixels = adContainer.getWidth();
			// Before the container is laid out its width is 0, so the window bounds width is used
			// instead.
			if (adWidthPixels == 0) {
				adWidthPixels = bounds.width();
			}
			outMetrics = getResources().getDisplayMetrics();
		} else {
			outMetrics = getResources().getDisplayMetrics();
			adWidthPixels = outMetrics.widthPixels;
		}

		float density = outMetrics.density;
		// The cast truncates; for example, 1080 px at density 2.75 gives 392.7, which becomes 392
		// dp.
		int adWidth = (int) (adWidthPixels / density);

		// Get the adaptive ad size to set on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * The global layout listener fires on every layout pass, so this flag keeps the banner from
	 * being rebuilt each time.
	 */
	private boolean bannerInitialized = false;

	/**
	 * Builds a fresh AdView, sizes it from the now laid-out container, attaches AdLoadListener and
	 * requests an ad.
	 */
	private void loadBannerAd() {

		bannerAdView = new AdView(this);
		bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Discards the placeholder AdView added in the initialization callback, so only one banner
		// sits in the container.
		adContainer.removeAllViews();
		adContainer.addView(bannerAdView);
		AdSize adSize = computeAdSize();
		bannerAdView.setAdSize(adSize);
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAdView.setAdListener(new AdLoadListener(this));
		bannerAdView.loadAd(adRequest);
	}
	//=================================interstitialAd=============================
	private InterstitialAd interstitialAd;
	/**
	 * Static, so the count carries across instances and recreations of this activity for as long
	 * as the process lives.
	 */
	private static int interstitialCounter = 0;
	/**
	 * Counts only when an ad is held. Starting from 0, the first three calls raise the count to 1,
	 * 2 and 3 without showing. The fourth reaches 4, resets to 0 and shows the ad.
	 */
	private void showInterstitialIfDue() {
		if (interstitialAd == null) return;
		interstitialCounter++;
		if (interstitialCounter >= 4) { // عدّل العدد كما تريد
			interstitialCounter = 0;
			interstitialAd.show(this);
		}
	}
	/**
	 * In this class it is called only from the MobileAds initialization callback, once per
	 * onCreate.
	 */
	public void loadInterstitialAd() {

		InterstitialAd.load(
				this,
				"ca-app-pub-0000000000000000/1111111111", new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd ad) {
						// Storing the ad first is needed because showInterstitialIfDue returns
						// early while this field is null.
						interstitialAd = ad;
						Log.i("RecipeDetail", "onAdLoaded");
						showInterstitialIfDue();
						ad.setFullScreenContentCallback(
								new FullScreenContentCallback() {
									@Override
									public void onAdDismissedFullScreenContent() {
										// Called when fullscreen content is dismissed.
										// Don't forget to set the ad reference to null so you
										// don't show the ad a second time.
										interstitialAd = null;
										Log.d("TAG", "The ad was dismissed.");
									}

									@Override
									public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
										// Called when fullscreen content failed to show.
										// Don't forget to set the ad reference to null so you
										// don't try to show the ad again.
										interstitialAd = null;
										Log.d("TAG", "The ad failed to show.");
									}

									@Override
									public void onAdShowedFullScreenContent() {
										// Called when fullscreen content is shown.
										Log.d("TAG", "The ad was shown.");
									}
								});

					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						Log.i("RecipeDetail", loadAdError.getMessage());
						// Leaving the field null makes later showInterstitialIfDue calls return
						// without counting.
						interstitialAd = null;
					}
				});
	}

	//=============================================================
	public class RecipeLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// No background work is done here; all loading runs in onPostExecute on the main
			// thread.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			//load the recipe, set the text on the views
			//and close the database
			loadRecipeData();
			// The progress bar is swapped for the scroll view before the text is filled in.
			loadingBar.setVisibility(View.GONE);
			detailScroll.setVisibility(View.VISIBLE);
			populateViews();
			setActionBarTitle();
			// The database is closed once per screen.
			recipeDb.close();
		}
	}
	/**
	 * Relies on getRecipeDetail returning at least eight entries in this order: name, image, prep
	 * time, cook time, servings, summary, ingredients, directions. A shorter list throws
	 * IndexOutOfBoundsException, and a null entry throws NullPointerException on toString.
	 */
	public void loadRecipeData() {
		ArrayList<Object> values = recipeDb.getRecipeDetail(recipeId);
		recipeName = values.get(0).toString();
		imageName = values.get(1).toString();
		prepTime = values.get(2).toString();
		cookTime = values.get(3).toString();
		servings = values.get(4).toString();
		summaryHtml = values.get(5).toString();
		ingredientsHtml = values.get(6).toString();
		directionsHtml = values.get(7).toString();
	}
	public void populateViews() {

			recipeNameView.setText(recipeName);
			// Looks up a raw resource whose name matches the stored image name; getIdentifier
			// returns 0 when none matches.
			int resourceId = this.getResources().getIdentifier(imageName, "raw", this.getPackageName());
			previewImage.setImageResource(resourceId);
			// The values are shown after fixed Arabic labels rather than string resources.
			prepTimeView.setText(" التحضير : "+ prepTime);
			cookTimeView.setText(" الطبخ : "+ cookTime);
			servesView.setText(" الضيوف : "+ servings);
			// These three columns hold HTML markup, which is rendered as styled text.
			summaryView.setText(Html.fromHtml(summaryHtml));
			ingredientsView.setText(Html.fromHtml(ingredientsHtml));
			directionsView.setText(Html.fromHtml(directionsHtml));

	}
	public void setActionBarTitle() {
		// Finds the title TextView by name in the custom action-bar layout set in onCreate. If no
		// such id exists, findViewById returns null and the setText call throws.
		int actionBarTitleId = this.getResources().getIdentifier("action_bar_title", "id", this.getPackageName());
		TextView actionBarTitle = findViewById(actionBarTitleId);
		actionBarTitle.setText(recipeName);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates to the superclass; no layout is rebuilt here.
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_detail);
		// Showing only the custom view replaces the default title, which is why setActionBarTitle
		// writes into the custom layout instead.
		getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//============= RATE DIALOG ======================
		RateThisApp.init(new RateThisApp.Config(6,3));
		RateThisApp.onStart(this);
		RateThisApp.showRateDialogIfNeeded(this);
		RateThisApp.setCallback(new RateThisApp.Callback() {
			@Override
			public void onYesClicked() {
				Toast.makeText(RecipeDetail.this, RecipeDetail.this.getString(R.string.yes_event), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelClicked() {
				Toast.makeText(RecipeDetail.this, RecipeDetail.this.getString(R.string.cancel_event), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNoClicked() {
				Toast.makeText(RecipeDetail.this, RecipeDetail.this.getString(R.string.no_event), Toast.LENGTH_SHORT).show();
			}
		});



		Intent intent = getIntent();
		// Read before the database is opened and the task started, because loadRecipeData queries
		// by this id.
		recipeId = intent.getIntExtra("id_for_detail", 0);
		recipeDb = new data.RecipeDatabase(this);
		recipeNameView = findViewById(R.id.txtRecipeName);
		prepTimeView = findViewById(R.id.txtPrepTime);
		cookTimeView = findViewById(R.id.txtCookTime);
		servesView = findViewById(R.id.txtServes);
		summaryView = findViewById(R.id.txtSummary);
		ingredientsView = findViewById(R.id.txtIngredients);
		directionsView = findViewById(R.id.txtDirections);
		previewImage = findViewById(R.id.imgPreviewDetail);

		loadingBar = findViewById(R.id.prgLoading);
		detailScroll = findViewById(R.id.sclDetail);

		try {
			recipeDb.openDatabase();
		} catch (SQLException sqlException) {
			// The exception is rethrown unchanged, so a failed open aborts onCreate before the
			// load task starts.
			throw sqlException;
		}

		// Load and show the recipe once the task finishes
		RecipeLoadTask task = new RecipeLoadTask();
		// Started only after every view has been bound and the database opened, because
		// onPostExecute uses all of them.
		task.execute();

		// =========================================== Banner ============================
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				// Logs each mediation adapter's status and latency; the result does not affect
				// what happens next.
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus status = statusMap.get(adapterClass);
					Log.d("MyApp", String.format(
							"Adapter name: %s, Description: %s, Latency: %d",
							adapterClass, status.getDescription(), status.getLatency()));
				}

				// Start loading ads here...
				adContainer = findViewById(R.id.ad_view_container);
				// A placeholder that loadBannerAd later removes and replaces.
				bannerAdView = new AdView(getApplication());
				adContainer.addView(bannerAdView);
				// The listener is never removed; after the first pass, bannerInitialized makes it
				// do nothing.
				adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!bannerInitialized) {
							bannerInitialized = true; // this ensures it only happens once
							loadBannerAd();
						}
					}
				});

				// Loading starts only after SDK initialization completes, inside this callback.
				loadInterstitialAd();
			}
		});


		//====================================================================
	}
	// The following methods set up the menu.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//respond to the user's menu choice.
		int id = item.getItemId();
		// The Up arrow finishes this activity instead of navigating to a parent screen.
		if (id == android.R.id.home)
		{
			finish();
			return true;
		}
		else if(id == R.id.mShare)
		{
			// Shares a fixed string resource, not the recipe's content; this branch then falls
			// through to the superclass call.
			Intent sendInt = new Intent(Intent.ACTION_SEND);
			sendInt.setType("text/plain");
			sendInt.putExtra(Intent.EXTRA_TEXT, RecipeDetail.this.getString(R.string.text_share_button));
			startActivity(Intent.createChooser(sendInt, RecipeDetail.this.getString(R.string.title_share_button)));
		}
		return super.onOptionsItemSelected(item);
	}
}
