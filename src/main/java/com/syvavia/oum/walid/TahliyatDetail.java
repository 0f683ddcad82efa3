/*
 * Shows one recipe chosen by the id passed in the launching intent, and around it a banner ad, an
 * occasional interstitial, a rating prompt, a favorite toggle and a share action. onCreate finds
 * the views, opens the recipe database and starts DetailLoadTask; its onPostExecute copies the row
 * into string fields, fills the views, sets the title and closes the database. Ads start only
 * after MobileAds initialization completes: the banner waits for the first layout of its container
 * so its width is known, and an interstitial is loaded once per screen creation. The favorite icon
 * and favorite state are read from and written to FavoriteStore.
 */
package com.syvavia.oum.walid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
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

import data.FavoriteStore;
import data.RecipeDatabase;

public class TahliyatDetail extends AppCompatActivity {
	RecipeDatabase recipeDb;
	String recipeName, prepTime, cookTime, serves, summary, ingredients, directions, imageResName;
	int recipeId;
	TextView recipeNameView, prepTimeView, cookTimeView, servesView, summaryView, ingredientsView, directionsView;
	ImageView previewImage;
	ProgressBar loadingBar;
	ScrollView detailScroll;
	/**
	 * Package-private so DetailAdListener can show or hide it; assigned only inside the MobileAds
	 * initialization callback, so it is null until that callback runs.
	 */
	FrameLayout adContainer;
	/**
	 * Static, so the count carries across every instance of this screen for the life of the
	 * process rather than resetting with each opening.
	 */
	private static int adShowCount;
	private AdView adView;
	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Guards against repeated global layout passes: the listener is never removed, so without this
	 * flag every relayout would rebuild and reload the banner.
	 */
	private boolean adSetupDone = false;
	private InterstitialAd interstitialAd;
	@SuppressLint("MissingInflatedId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.tahliyat_detail);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus status = statusMap.get(adapterClass);
					Log.d("MyApp", String.format(
							"Adapter name: %s, Description: %s, Latency: %d",
							adapterClass, status.getDescription(), status.getLatency()));
				}

				// Built here rather than with the other views because the container is needed only
				// once the ad SDK is ready.
				adContainer = findViewById(R.id.ad_view_container);
				adView = new AdView(getApplication());
				adContainer.addView(adView);

				adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Only the first layout pass gets through; by then the container has a
						// measured width for computeAdSize.
						if (!adSetupDone) {
							adSetupDone = true;
							// التحقق من عدم تحميل إعلان مسبقًا
							setupBannerAd();
						}
					}
				});
				loadInterstitialAd();
			}
		});


		// Show the custom action bar layout
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);


	// Set up AndroidX Action Bar (support library)
	getSupportActionBar().setCustomView(R.layout.actionbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Thresholds handed to the rating dialog config: six days since install and three
		// launches.
		int installDays = 6;
		int launchTimes = 3;

		// Apply dialog configuration
		RateThisApp.init(new RateThisApp.Config(installDays, launchTimes));

		RateThisApp.onStart(this);

		RateThisApp.showRateDialogIfNeeded(this);

		// Define dialog event responses
		RateThisApp.setCallback(new RateThisApp.Callback() {
			@Override
			public void onYesClicked() {
				Toast.makeText(TahliyatDetail.this, getString(R.string.yes_event), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelClicked() {
				Toast.makeText(TahliyatDetail.this, getString(R.string.cancel_event), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNoClicked() {
				Toast.makeText(TahliyatDetail.this, getString(R.string.no_event), Toast.LENGTH_SHORT).show();
			}
		});
	// Get recipe ID from intent
	Intent intentReceived = getIntent();
	// Falls back to 0 when the extra is absent, and that id is what both the recipe query and the
	// favorite store then use.
	recipeId = intentReceived.getIntExtra("id_for_detail", 0);

	// Initialize and open database for recipe data
	recipeDb = new RecipeDatabase(this);

	// Initialize UI components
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
	} catch (SQLException sqle) {
	throw sqle;
	}
	// Started after the database is opened, since onPostExecute reads from it and then closes it.
	new DetailLoadTask().execute();
	}
	private void setupBannerAd() {
		// Clear existing views in the container
		adContainer.removeAllViews();

		// Initialize AdView
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adContainer.addView(adView);

		// Post loading the ad to the UI thread
		adContainer.post(this::loadBannerAd);
	}
	private void loadBannerAd() {
		AdSize adSize = computeAdSize();
		adView.setAdSize(adSize);
		AdRequest adRequest = new AdRequest.Builder().build();


		adView.setAdListener(new DetailAdListener(this));
		adView.loadAd(adRequest);
	}
	/**
	 * Converts the container width from pixels to dp for the adaptive banner, clamped to at least
	 * 320 dp. For example, 1080 px at density 2.75 gives 392 dp, used as is, while 720 px at
	 * density 3.0 gives 240 dp, raised to 320. When the container has not been measured yet (width
	 * 0), the full screen width is used instead.
	 */
	private AdSize computeAdSize() {
		float widthPx = adContainer.getWidth();
		if (widthPx == 0) {
			widthPx = getResources().getDisplayMetrics().widthPixels;
		}
		float density = getResources().getDisplayMetrics().density;
		int adWidth = (int) (widthPx / density);
		int minWidth = 320; // الحد الأدنى العملي دون كسر
		if (adWidth < minWidth) {
			adWidth = minWidth;
		}
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}


	// Load recipe data from database
	public void loadRecipeData() {
	// The returned list must hold at least eight non-null entries in this fixed order, since each
	// is read by index and converted with toString.
	ArrayList<Object> recipeData = recipeDb.getRecipeDetail(recipeId);
	// Extract each element from the recipe row
	recipeName = recipeData.get(0).toString(); // Recipe name
	imageResName = recipeData.get(1).toString(); // Resource name
	prepTime = recipeData.get(2).toString(); // Prep time
	cookTime = recipeData.get(3).toString(); // Cooking duration
	serves = recipeData.get(4).toString(); // No. of servings
	summary = recipeData.get(5).toString(); // Summary
	ingredients = recipeData.get(6).toString(); // Ingredients
	directions = recipeData.get(7).toString(); // Directions
	}

	/**
	 * Called only from the MobileAds initialization callback. Whether the loaded ad is shown is
	 * decided by showInterstitialAd's counter, so most loads end without a display.
	 */
	public void loadInterstitialAd() {
		InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd ad) {
				// Stored in the field so showInterstitialAd can test it and the content callbacks
				// can clear it.
				interstitialAd = ad;
				Log.i("TahliyatDetail", "onAdLoaded");
				showInterstitialAd();
				ad.setFullScreenContentCallback(new FullScreenContentCallback(){
					@Override
					public void onAdDismissedFullScreenContent() {
						// Set the ad reference to null so you don't show the ad a second time.
						interstitialAd = null;
						Log.d("TAG", "The ad was dismissed.");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Set the ad reference to null so you don't show the ad a second time.
						interstitialAd = null;
						Log.d("TAG", "The ad failed to show.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						Log.d("TAG", "The ad was shown.");
					}
				});
			}
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				Log.i("TahliyatDetail", adError.getMessage());
				// Cleared so showInterstitialAd skips showing for this screen.
				interstitialAd=null;
			}
		});
	}

	public class DetailLoadTask extends AsyncTask<Void, Void, Void> {
	@Override
	protected void onPreExecute() {
	}
	@Override
	protected Void doInBackground(Void... params) {
	return null;
	}
	@Override
	protected void onPostExecute(Void result) {
	// Runs on the UI thread after background work is complete
	loadRecipeData();
	// Swaps the loading indicator for the content only once the data is ready to bind.
	loadingBar.setVisibility(View.GONE);
	detailScroll.setVisibility(View.VISIBLE);
	bindRecipeViews();
		setActionBarTitle();
		// Closed here because no later code on this screen queries the recipe database.
		recipeDb.close();
	}
	}
	public void bindRecipeViews() {
	recipeNameView.setText(recipeName);
		// Looks up the image by name among raw resources, so the name stored in the recipe row
		// must match a file there.
		int imageResId = getResources().getIdentifier(imageResName, "raw", getPackageName());
		previewImage.setImageResource(imageResId);
	prepTimeView.setText(" التحضير : "+prepTime);
	cookTimeView.setText(" الطبخ : "+cookTime);
	servesView.setText(" الضيوف : "+serves);
	// Raw newlines would collapse to spaces when parsed as HTML, so each is turned into a line
	// break first; the same is done for ingredients and directions.
	String sum = summary.replace("\n", "<br />");
		// The two-argument fromHtml with a mode flag exists from API 24; older devices use the
		// single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			summaryView.setText(Html.fromHtml(sum,Html.FROM_HTML_MODE_LEGACY));
		} else {
			summaryView.setText(Html.fromHtml(sum));
		}

		String ingr= ingredients.replace("\n", "<br />");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		ingredientsView.setText(Html.fromHtml(ingr,Html.FROM_HTML_MODE_LEGACY));
	} else {
		ingredientsView.setText(Html.fromHtml(ingr));
	}
	String dir=directions.replace("\n","<br />");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			directionsView.setText(Html.fromHtml(dir,Html.FROM_HTML_MODE_LEGACY));
		} else {
			directionsView.setText(Html.fromHtml(dir));
		}
	}
	public void setActionBarTitle() {
	// Dynamically set action bar title
	int actionBarTitleId = getResources().getIdentifier("action_bar_title", "id", getPackageName());
	TextView actionBarTitle = findViewById(actionBarTitleId);
	actionBarTitle.setText(recipeName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if present.
		getMenuInflater().inflate(R.menu.main_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		@SuppressLint({"NonConstantResourceId", "LocalSuppress"}) int id = item.getItemId();
		// The up arrow enabled in onCreate simply closes this screen.
		if (id == android.R.id.home) {
			finish();
			return true;
		}if (id == R.id.mShare) {
			shareRecipe();
			return true;
		}
		//noinspection SimplifiableIfStatement
		if (id == R.id.imgFavorite) {
			// Try-with-resources closes the favorite store after each toggle, success or failure.
			try(FavoriteStore favDb = new FavoriteStore(this)){
				// Toggles the stored state and flips the icon to match, so the icon stays in step
				// with onPrepareOptionsMenu.
				if(favDb.isFavorite(recipeId)){
					favDb.removeFavorite(recipeId);
					item.setIcon(R.drawable.star2);
					Toast.makeText(this, R.string.favorite_off, Toast.LENGTH_SHORT).show();
				}else{
					favDb.addFavorite(recipeId);
					item.setIcon(R.drawable.star);
					Toast.makeText(this, R.string.favorite_on, Toast.LENGTH_SHORT).show();
				}
				// Returns RESULT_OK with an empty intent so the caller can tell that the favorite
				// state may have changed.
				setResult(Activity.RESULT_OK,new Intent());
			}catch (SQLException e) {
				Toast.makeText(this, R.string.error_db_operation, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			return true;
		}{

			return super.onOptionsItemSelected(item);
		}

	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared, so the star reflects the stored favorite state for
		// this recipe id; any failure only logs and shows a toast, and the menu is still prepared.
		try (FavoriteStore db = new FavoriteStore(this)){
			MenuItem it = menu.findItem(R.id.imgFavorite);
			boolean isFavorite = db.isFavorite(recipeId);
			if (isFavorite) {
				it.setIcon(R.drawable.star);
			} else {
				it.setIcon(R.drawable.star2);
			}
		}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(this, "Error updating favorite icon", Toast.LENGTH_SHORT).show();
			}

		return super.onPrepareOptionsMenu(menu);
	}
	private void shareRecipe() {
		// الحصول على النصوص من الـ TextViews
		TextView recipeNameView = findViewById(R.id.txtRecipeName);
		TextView summaryView = findViewById(R.id.txtSummary);
		TextView ingredientsView = findViewById(R.id.txtIngredients);
		TextView directionsView = findViewById(R.id.txtDirections);
		String recipeNameText="وصفة الطبخ : "+recipeNameView.getText().toString(); // عنوان الوصفة
		String summaryText=summaryView.getText().toString(); // الملخص
		String ingredientsText="المقادير :"+"\n"+ingredientsView.getText().toString(); // المقادير
		String directionsText="طريقة التحضير :"+"\n"+directionsView.getText().toString(); // الطريقة
		// الحصول على رابط التطبيق من Google Play
		String appLink = "https://play.google.com/store/apps/details?id=com.syvavia.oum.walid";
		// إعداد النص الكامل
		String shareText = recipeNameText+"\n\n"+summaryText+"\n\n"+ingredientsText+"\n\n"+directionsText+"\n\nالمصدر : وصفات أم وليد بدون أنترنت"+"\n"+"رابط التطبيق : "+ appLink;
		// إعداد Intent لمشاركة النص
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		// عرض صفحة المشاركة للمستخدم
		startActivity(Intent.createChooser(shareIntent, "مشاركة الوصفة"));
	}
	/**
	 * Shows only every fourth successfully loaded interstitial: the counter goes 1, 2, 3 without
	 * showing, reaches 4, shows the ad and resets to 0.
	 */
	private void showInterstitialAd() {
		if (interstitialAd != null) {
			adShowCount++;
			if (adShowCount >= 4) {
				interstitialAd.show(this);
				adShowCount = 0;// إعادة تعيين العداد
			}
		}
	}
}
