package com.syvavia.oum.walid;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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

import data.FavoriteStore;
import data.RecipeDatabase;

import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows one recipe chosen by the "id_for_detail" extra, with an adaptive banner and an
 * interstitial that appears on every fourth successful load.
 */
public class AtbakDetail extends androidx.appcompat.app.AppCompatActivity {
	TextView      titleView, prepTimeView, cookTimeView, servesView, summaryView, ingredientsView, directionsView;
	ImageView     imageView;
	ProgressBar   loadingBar;
	ScrollView    detailScroll;
	RecipeDatabase recipeDb;
	int          recipeId;
	String       recipeTitle, imageName, prepTime, cookTime, serves, summary, ingredients, directions;
	FrameLayout   adContainer;
	private AdView         adView;
	private boolean        adAttached = false;
	private InterstitialAd interstitialAd;
	/**
	 * Static, so the count is shared by all instances and survives activity recreation while the
	 * process lives.
	 */
	private static int clickCount = 0; // Counter for number of screen openings.

	/**
	 * Width in dp is the container's pixels divided by density, for example 1080 px at density
	 * 2.75 gives 392 dp. Width 0 before layout falls back to the screen width, and the result has
	 * a floor of 320 dp.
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
		this.adView.setAdListener (new AtbakAdListener (this));
		this.adView.loadAd (adRequest);
	}

	private void setupBannerAd () {
		// Create an ad view and set its ad unit ID.
		this.adContainer.removeAllViews ();
		this.adView = new AdView (this);
		this.adView.setAdUnitId ("ca-app-pub-0000000000000000/0000000002"); //Add your Ad Unit ID.
		this.adContainer.addView (this.adView);

		// Deferred until after layout so createAdSize sees the container's measured width.
		this.adContainer.post (this::loadBannerAd);
	}

	/**
	 * Reads the displayed views rather than the fields, so the shared text is the rendered text
	 * with HTML already converted.
	 */
	private void shareRecipe () {
		TextView nameText = this.findViewById (R.id.txtRecipeName);
		TextView summaryText = this.findViewById (R.id.txtSummary);
		TextView ingredientsText = this.findViewById (R.id.txtIngredients);
		TextView directionsText = this.findViewById (R.id.txtDirections);
		String txtRecipeName = "وصفة الطبخ : " + nameText.getText ().toString ();
		String txtSummary = summaryText.getText ().toString ();
		String txtIngredients = "المقادير :\n" + ingredientsText.getText ().toString ();
		String txtDirections = "طريقة التحضير :\n" + directionsText.getText ().toString ();
		// Set and send shared info.

		// Combine elements into single string as text, including download link:
		String txtRecipe =
				txtRecipeName
						+ "\n\n"
						+ txtSummary
						+ "\n\n"
						+ txtIngredients
						+ "\n\n"
						+ txtDirections
						+ "\n\n"
						+ "المصدر : وصفات أم وليد بدون أنترنت\n"
						+ "رابط التطبيق : https://play.google.com/store/apps/details?id=com.syvavia.oum.walid"
		;

		Intent sharingIntent = new Intent (Intent.ACTION_SEND);
		sharingIntent.setType ("text/plain");
		sharingIntent.putExtra (Intent.EXTRA_TEXT, txtRecipe);
		this.startActivity (Intent.createChooser (sharingIntent, "مشاركة الوصفة"));
	}

	/**
	 * Counts only when an interstitial is loaded. It is called once per successful load, so the
	 * count tracks loaded ads.
	 */
	private void showInterstitial () {
		// Show the ad if it's ready.
		if (this.interstitialAd != null) {
			// Increment the click counter and check if it's time to show the ad.
			clickCount++;
			// Counts 1, 2 and 3 show nothing; the fourth shows the ad and resets the count to 0.
			if (clickCount >= 4) {
				clickCount = 0; // Reset the counter.
				this.interstitialAd.show (this);
			}
		}
	}

	/**
	 * Expects at least eight entries in this fixed order: title, image name, prep time, cook time,
	 * serves, summary, ingredients, directions. Fewer entries throw IndexOutOfBoundsException, and
	 * a null entry throws NullPointerException at toString().
	 */
	public void loadRecipeData () {
		ArrayList<Object> recipeData = recipeDb.getRecipeDetail (recipeId);
		recipeTitle = recipeData.get (0).toString ();
		imageName = recipeData.get (1).toString ();
		prepTime = recipeData.get (2).toString ();
		cookTime = recipeData.get (3).toString ();
		serves = recipeData.get (4).toString ();
		summary = recipeData.get (5).toString ();
		ingredients = recipeData.get (6).toString ();
		directions = recipeData.get (7).toString ();
	}

	public void loadInterstitialAd () {
		AdRequest adRequest = new AdRequest.Builder ().build ();
		InterstitialAd.load (
				this,
				"ca-app-pub-0000000000000000/0000000003", //Add your interstitial Ad Unit ID.
				adRequest,
				new InterstitialAdLoadCallback () {
					@Override
					public void onAdLoaded (InterstitialAd interstitialAd) {
						// The interstitialAd reference will be null until an ad is loaded.
						AtbakDetail.this.interstitialAd = interstitialAd;
						Log.i ("AtbakDetail", "onAdLoaded");
						showInterstitial (); // Attempt to show the ad.

						// Both callbacks clear the field, so an ad that was used or failed is
						// never shown again.
						interstitialAd.setFullScreenContentCallback (
								new FullScreenContentCallback () {
									@Override
									public void onAdDismissedFullScreenContent () {
										// Called when fullscreen content is dismissed.
										AtbakDetail.this.interstitialAd = null;
										Log.d ("TAG", "The ad was dismissed.");
									}

									@Override
									public void onAdFailedToShowFullScreenContent (AdError adError) {
										// Called when fullscreen content failed to show.
										AtbakDetail.this.interstitialAd = null;
										Log.d ("TAG", "The ad failed to show.");
									}

									@Override
									public void onAdShowedFullScreenContent () {
										// Called when fullscreen content is shown.
										Log.d ("TAG", "The ad was shown.");
									}
								});
					}

					@Override
					public void onAdFailedToLoad (LoadAdError loadAdError) {
						// Handle the error
						Log.i ("AtbakDetail", loadAdError.getMessage ());
						interstitialAd = null;
					}
				});
	}

	public void displayRecipe () {
		titleView.setText (recipeTitle); // Title.
		// Looks up a raw resource named by the stored image name. The result is 0 when no resource
		// matches.
		int id_for_image = getResources ().getIdentifier (imageName, "raw", getPackageName ());
		imageView.setImageResource (id_for_image); // Image.
		prepTimeView.setText (" التحضير : " + prepTime);  // Preparation time.
		cookTimeView.setText (" الطبخ : " + cookTime);  // Cooking time.
		servesView.setText (" الضيوف : " + serves);  // Number of serves.
		// Raw newlines collapse to spaces in HTML, so each one is turned into a break tag first.
		String summaryHtml = summary.replace ("\n", "<br />");  // For Html display.
		// The flags overload exists from API 24. The legacy mode matches the one-argument form
		// used on older versions.
		summaryView.setText (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml (summaryHtml, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml (summaryHtml));  // Summary.
		String ingredientsHtml = ingredients.replace ("\n", "<br />");  // For Html display.
		ingredientsView.setText (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml (ingredientsHtml, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml (ingredientsHtml));  // Ingredients.
		String directionsHtml = directions.replace ("\n", "<br />");  // For Html display.
		directionsView.setText (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml (directionsHtml, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml (directionsHtml));  // Directions.
	}

	public void setActionBarTitle () {
		TextView actionBarText = this.findViewById (this.getResources ().getIdentifier ("action_bar_title", "id", this.getPackageName ()));
		actionBarText.setText (this.recipeTitle);
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged (newConfig);
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		this.setContentView (R.layout.atbak_detail);

		MobileAds.initialize (this, new OnInitializationCompleteListener () {
			@Override
			public void onInitializationComplete (InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap ();
				for (String adapterClass : statusMap.keySet ()) {
					AdapterStatus status = statusMap.get (adapterClass);
					Log.d ("MyApp", String.format ("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription (), status.getLatency ()));
				}
				// adContainer is set only here. createAdSize and AtbakAdListener depend on it, so
				// they must not run before initialization completes.
				adContainer = findViewById (R.id.ad_view_container);
				adView = new AdView (getApplication ());
				adContainer.addView (adView);

				adContainer.getViewTreeObserver ().addOnGlobalLayoutListener (
						new ViewTreeObserver.OnGlobalLayoutListener () {
							@Override
							public void onGlobalLayout () {
								// The layout listener fires on every pass and is never removed.
								// The flag limits banner setup to one run.
								if (adAttached) return;
								adAttached = true;
								setupBannerAd ();
							}
						});

				// Initialize block for interstitial ads.
				loadInterstitialAd ();
			}
		});

		// Display custom "ActionBar" Title.
		this.getSupportActionBar ().setDisplayOptions (android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getSupportActionBar ().setCustomView (R.layout.actionbar);
		this.getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

		RateThisApp.init (new RateThisApp.Config (6, 3));

		RateThisApp.onStart (this);
		RateThisApp.showRateDialogIfNeeded (this);

		// For main dialog (Yes, No, Cancel):
		RateThisApp.setCallback (new RateThisApp.Callback () {
			@Override
			public void onYesClicked () { // Yes event handler.
				// Display message for tracking on Toast:
				Toast.makeText (AtbakDetail.this, AtbakDetail.this.getString (R.string.yes_event), Toast.LENGTH_SHORT).show ();
			}

			@Override
			public void onNoClicked () { // No event handler.
				// Display message for tracking on Toast:
				Toast.makeText (AtbakDetail.this, AtbakDetail.this.getString (R.string.no_event), Toast.LENGTH_SHORT).show ();
			}

			@Override
			public void onCancelClicked () { // Cancel event handler.
				// Display message for tracking on Toast:
				Toast.makeText (AtbakDetail.this, AtbakDetail.this.getString (R.string.cancel_event), Toast.LENGTH_SHORT).show ();
			}
		});

		// Id of the recipe to display.
		this.recipeId = this.getIntent ().getIntExtra ("id_for_detail", 0);

		this.recipeDb = new RecipeDatabase (this);  // Init database class.
		this.titleView = findViewById (R.id.txtRecipeName);
		this.prepTimeView = findViewById (R.id.txtPrepTime);
		this.cookTimeView = findViewById (R.id.txtCookTime);
		this.servesView = findViewById (R.id.txtServes);
		this.summaryView = findViewById (R.id.txtSummary);
		this.ingredientsView = findViewById (R.id.txtIngredients);
		this.directionsView = findViewById (R.id.txtDirections);
		this.imageView = findViewById (R.id.imgPreviewDetail);
		this.loadingBar = findViewById (R.id.prgLoading);
		this.detailScroll = findViewById (R.id.sclDetail);

		// A SQLException propagates out of onCreate.
		try {
			this.recipeDb.openDatabase (); // Open database.
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}

		// Load and display the recipe data.
		new RecipeLoadTask ().execute ();
	}

	/**
	 * doInBackground does nothing, so all reading and display happen in onPostExecute on the main
	 * thread. Data is loaded before display and the title are set, and the database is closed only
	 * after the read.
	 */
	public class RecipeLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute () {
		}

		@Override
		protected Void doInBackground (Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute (Void result) {
			loadRecipeData (); // Load recipe data from database.
			AtbakDetail.this.loadingBar.setVisibility (View.GONE); // Hide loading bar.
			AtbakDetail.this.detailScroll.setVisibility (View.VISIBLE); // Display main detail page.
			displayRecipe (); // Display recipe (image, instructions, ...).
			setActionBarTitle (); // Display recipe name.
			// Closed after the only recipe read in this activity.
			recipeDb.close (); // Close the database.
		}
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		MenuInflater menuInflater = this.getMenuInflater ();
		menuInflater.inflate (R.menu.main_activity_menu, menu);
		return super.onCreateOptionsMenu (menu);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		int id = item.getItemId ();
		if (id == android.R.id.home) {
			this.finish ();
			return true;
		} else if (id == R.id.mShare) {
			this.shareRecipe ();
			return true;
		} else if (id == R.id.imgFavorite) {
			// Save this recipe as favorite or not (toggle value...).
			try (FavoriteStore favoriteDb = new FavoriteStore (this)) {
				Toast message;
				if (favoriteDb.isFavorite (this.recipeId)) {  // Already a favorite, remove it.
					favoriteDb.removeFavorite (this.recipeId);
					item.setIcon (R.drawable.star2); // Change image to (star2); when removed from favorite list.
					message = Toast.makeText (AtbakDetail.this, R.string.favorite_off, Toast.LENGTH_SHORT);
				} else {  // Otherwise add it to the list of favorite.
					favoriteDb.addFavorite (this.recipeId);
					item.setIcon (R.drawable.star); // Change image to (star); when new added to favorite list.
					message = Toast.makeText (AtbakDetail.this, R.string.favorite_on, Toast.LENGTH_SHORT);
				}

				// Set a result for the activity.
				this.setResult (RESULT_OK, new Intent ());

				message.show (); // Display Toast message.
			} catch (SQLException ex) {
				// Handle SQLException
				Toast.makeText (AtbakDetail.this, R.string.error_db_operation, Toast.LENGTH_SHORT).show ();
				ex.printStackTrace ();
			}

			return true;
		}

		return super.onOptionsItemSelected (item);
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		// Update favorite option in menu:
		try (FavoriteStore db = new FavoriteStore (this)) {
			MenuItem favoriteItem = menu.findItem (R.id.imgFavorite);
			if (db.isFavorite (this.recipeId)) { // Already a favorite.
				favoriteItem.setIcon (R.drawable.star);
			} else {
				favoriteItem.setIcon (R.drawable.star2);
			}
		} catch (Exception e) {
			e.printStackTrace ();
			Toast.makeText (this, "Error updating favorite icon", Toast.LENGTH_SHORT).show ();
		}
		return super.onPrepareOptionsMenu (menu);
	}
}
