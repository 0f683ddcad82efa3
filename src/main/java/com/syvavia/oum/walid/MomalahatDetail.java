/*
 * Shows the detail screen for one recipe, picked by the integer id passed in the launching intent.
 * onCreate opens the recipe database and starts LoadDetailTask, which reads eight fields through
 * loadRecipe, fills the views through displayRecipe and then closes the database. After the Mobile
 * Ads SDK finishes initializing, its callback attaches the banner container, loads an adaptive
 * banner once the container has been laid out, and loads an interstitial that
 * maybeShowInterstitial shows only on some loads. The activity also wires a rate-this-app prompt,
 * an up button that finishes the screen, and a share action.
 */
package com.syvavia.oum.walid;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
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

import java.util.ArrayList;
import java.util.Map;

import com.kobakei.ratethisapp.RateThisApp;
import data.RecipeDatabase;

public class MomalahatDetail extends AppCompatActivity {
    TextView recipeNameView;

    TextView prepTimeView;

    TextView cookTimeView;

    TextView servesView;

    TextView summaryView;

    TextView ingredientsView;

    TextView directionsView;

    ImageView previewImageView;

    ProgressBar progressBar;

    ScrollView scrollView;

    RecipeDatabase database;

    int recipeId;

    String recipeName;

    String imageResourceName;

    String prepTime;

    String cookTime;

    String serves;

    String summary;

    String ingredients;

    String directions;

    /**
     * Assigned only inside the ads initialization callback, so loadBannerAd and computeAdSize can
     * run only after that callback has set it.
     */
    FrameLayout adContainer;
    private AdView bannerAdView;
    /**
     * A global layout listener fires on every layout pass, and this flag limits it to a single
     * banner load.
     */
    private boolean bannerLoadStarted = false;
    /**
     * Holds the most recently loaded interstitial until it is dismissed, fails to show or fails to
     * load, and each of those cases sets it back to null.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.momalahat_detail);

        // The custom layout replaces the default title, so the title view is looked up by its
        // resource name at run time, and the layout must contain a view with that name.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

        int titleId = getResources().getIdentifier("action_bar_title", "id",
                getPackageName()
        );
       TextView pageTitle = findViewById(titleId);
        pageTitle.setText(getString(R.string.recipe_detail_title));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The library is configured first, then told about this launch, and only then asked
        // whether to show the dialog. Each of its callbacks only shows a toast.
        RateThisApp.init(new RateThisApp.Config(6, 3));
        RateThisApp.onStart(MomalahatDetail.this);
        RateThisApp.showRateDialogIfNeeded(MomalahatDetail.this);
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                Toast.makeText(MomalahatDetail.this, getString(R.string.yes_event), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelClicked() {
                Toast.makeText(MomalahatDetail.this, getString(R.string.cancel_event), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoClicked() {
                Toast.makeText(MomalahatDetail.this, getString(R.string.no_event), Toast.LENGTH_SHORT).show();
            }
        });


        // If the intent has no such extra, the id defaults to 0 and that id is passed to the
        // database query unchanged.
        recipeId = getIntent().getIntExtra("id_for_detail", 0);

        database = new RecipeDatabase(this);

        recipeNameView = findViewById(R.id.txtRecipeName);

         prepTimeView = findViewById(R.id.txtPrepTime);

        cookTimeView = findViewById(R.id.txtCookTime);

        servesView = findViewById(R.id.txtServes);

        summaryView = findViewById(R.id.txtSummary);

        ingredientsView = findViewById(R.id.txtIngredients);

        directionsView = findViewById(R.id.txtDirections);

        previewImageView = findViewById(R.id.imgPreviewDetail);

        progressBar = findViewById(R.id.prgLoading);

        scrollView = findViewById(R.id.sclDetail);

        // The database must be open before LoadDetailTask reads from it. A failure is rethrown, so
        // onCreate does not complete.
        try {
            database.openDatabase();
        } catch (SQLException sqlException) {
            throw sqlException;
        }

        // Started after every view is bound and the database is open, because onPostExecute uses
        // both.
        new LoadDetailTask().execute();


        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d(
                            "MyApp",
                            String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, status.getDescription(), status.getLatency()));
                }
                // The container is assigned here rather than in onCreate, so the ad methods depend
                // on initialization having finished.
                adContainer = findViewById(R.id.ad_view_container);
                // This first AdView only fills the container until loadBannerAd runs, which
                // removes every child view and adds a fresh AdView.
                bannerAdView = new AdView(getApplication());
                // Add the AdView to the view hierarchy
                adContainer.addView(bannerAdView);
                // Loading waits for a layout pass so that the container has a measured width for
                // computeAdSize. Before layout, getWidth returns 0.
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure it runs only once
                        if (!bannerLoadStarted) {
                            bannerLoadStarted = true;
                            loadBannerAd();
                       }
                    }
                });

                loadInterstitialAd();
            }
        });

    }

    /**
     * Each call makes a new load request. When an ad arrives, it is stored and immediately passed
     * to maybeShowInterstitial, so whether it is shown depends on the shared counter.
     */
    public void loadInterstitialAd() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/2222222222", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("MomalahatDetail", loadAdError.getMessage());
                        // Clearing the field here makes maybeShowInterstitial do nothing until a
                        // later load succeeds.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("MomalahatDetail", "onAdLoaded");

                        maybeShowInterstitial();

                        ad.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Clear the reference so it is not shown a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Clear the reference so it is not shown a second time.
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
                });
    }

    /**
     * Static, so the count is shared by every instance of this activity in the process and
     * survives from one detail screen to the next. It starts again at 0 only when the process
     * restarts.
     */
    private static int interstitialShowCount = 0;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        // Inflating before calling super lets the inflated items stay in the menu that the
        // platform displays.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button closes this screen and reports the item as handled. Share sends a fixed
        // string from resources through a chooser and then falls through to the superclass
        // handler.
        switch(item.getItemId())

        {
            case android.R.id.home:
                finish();
                return true;
            case R.id.mShare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.text_share_button));
                startActivity(Intent.createChooser(shareIntent,getString(R.string.title_share_button)));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * doInBackground does no work, so the database read and all view updates happen in
     * onPostExecute on the main thread.
     */
    public class LoadDetailTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... unused) {
            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {
            // The fields are read first, then the spinner is swapped for the content. The database
            // is closed only after displayRecipe, and no later code reads from it.
            loadRecipe();

            progressBar.setVisibility(View.GONE);

            scrollView.setVisibility(View.VISIBLE);

            displayRecipe();

            database.close();
        }
    }

    /**
     * Expects a list of at least eight entries in this fixed order: name, image name, prep time,
     * cook time, serves, summary, ingredients, directions. A shorter list throws
     * IndexOutOfBoundsException, and a null entry throws on toString.
     */
    public void loadRecipe() {
        ArrayList<Object> recipeDetail = database.getRecipeDetail(
                recipeId
        );

        recipeName = recipeDetail.get(0).toString();

        imageResourceName = recipeDetail.get(1).toString();

        prepTime = recipeDetail.get(2).toString();

        cookTime = recipeDetail.get(3).toString();

        serves = recipeDetail.get(4).toString();

        summary = recipeDetail.get(5).toString();

        ingredients = recipeDetail.get(6).toString();

        directions = recipeDetail.get(7).toString();
    }

    public void displayRecipe() {
        recipeNameView.setText(recipeName);

        // Looks the stored name up among the raw resources. If no resource has that name,
        // getIdentifier returns 0.
        int imageResId = getResources().getIdentifier(imageResourceName,"raw",getPackageName());

        previewImageView.setImageResource(imageResId);

        // Each of these three views shows a fixed label prefix followed by the stored value.
        prepTimeView.setText(" التحضير : "+prepTime);

        cookTimeView.setText(" الطبخ : "+cookTime);


        servesView.setText(" الضيوف : "+serves);


        // The stored texts are treated as HTML, so their markup is rendered as formatting rather
        // than shown as literal tags.
        summaryView.setText(Html.fromHtml(summary));

        ingredientsView.setText(Html.fromHtml(ingredients));

        directionsView.setText(Html.fromHtml(directions));
    }
    /**
     * Builds a fresh AdView, swaps it into the container and sizes it before loading, because an
     * AdView needs its size set before loadAd.
     */
    private void loadBannerAd() {
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        AdSize adSize = computeAdSize();
        bannerAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.setAdListener(new BannerAdListener(this));
        bannerAdView.loadAd(adRequest);
    }
    // Shows the loaded interstitial on every fourth load.
    private void maybeShowInterstitial() {
        if (interstitialAd != null) {
            interstitialShowCount++;
            if (interstitialShowCount >= 4) {
                interstitialShowCount = 0;
                interstitialAd.show(MomalahatDetail.this);
            }
        }
    }
    /**
     * The result is a width in density-independent pixels. For example, a container 1080 px wide
     * at density 2.75 gives 1080 / 2.75 = 392.7, which truncates to 392.
     */
    private AdSize computeAdSize() {
        // Determine the ad width from the container or the screen width.
        int adWidth;
        // On Android R and newer, the current window width is used first and is then replaced by
        // the container width whenever the container has already been measured. Older versions use
        // only the display width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();

            adWidth = (int) (windowMetrics.getBounds().width() / getResources().getDisplayMetrics().density);
            adWidth =
                    (int)
                            (adContainer.getWidth() == 0
                                    ? adWidth
                                    : adContainer.getWidth() / getResources().getDisplayMetrics().density);

        } else {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            float adWidthPixels = displayMetrics.widthPixels;
            float density = displayMetrics.density;
            adWidth = (int)(adWidthPixels / density);
        }

        // Asks the SDK for an anchored adaptive banner sized for the current orientation at the
        // computed width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
