/*
 * Displays one recipe from the local recipe database, chosen by the integer extra "id_for_detail",
 * along with an anchored adaptive banner, an interstitial, a rating prompt, sharing and a favorite
 * toggle. onCreate opens the database and starts LoadDetailTask, whose onPostExecute reads the row
 * into the string fields, fills the views, sets the custom action bar title and then closes the
 * database. Ad work waits for MobileAds initialization: that callback finds the container, waits
 * for a global layout, lets setupBannerAd build the AdView and post loadBannerAd, and requests an
 * interstitial. The options menu reads and writes favorite state through a FavoriteStore opened
 * and closed on each call.
 */
package com.syvavia.oum.walid;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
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

public class HalawiyatDetail extends AppCompatActivity
{

    /**
     * The global layout listener fires on every layout pass and is never removed, so this flag
     * lets setupBannerAd run once per activity instance.
     */
    private boolean adSetupStarted = false;

    /**
     * Clears the AdView that the initialization callback already placed in the container and adds
     * a new one. The load is posted to the container's queue so it runs after a layout pass, when
     * getWidth can report a measured width.
     */
    private void setupBannerAd() {
        adContainer.removeAllViews();

        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.addView(adView);

        adContainer.post(this::loadBannerAd);
    }

    /**
     * Converts the container width from pixels to dp, falling back to the full display width, and
     * asks the SDK for an anchored adaptive banner size for the current orientation.
     */
    private com.google.android.gms.ads.AdSize computeAdSize() {
        float widthPx = adContainer.getWidth();

        // A zero width means the container has not been measured yet.
        if (widthPx == 0) {
            widthPx = getResources().getDisplayMetrics().widthPixels;
        }

        float density = getResources().getDisplayMetrics().density;
        // Example: 1080 px at density 2.75 gives 392 dp, which is kept; 600 px at density 2.0
        // gives 300 dp, which the next line raises to 320.
        int widthDp = (int) (widthPx / density);
        if (widthDp < 320) widthDp = 320;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, widthDp);
    }

    private void loadBannerAd() {
        AdSize adSize = computeAdSize();
        // The size must be set before loadAd is called.
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        // AdVisibilityListener is given this activity, so it toggles this adContainer: visible on
        // load, gone on failure.
        adView.setAdListener(new AdVisibilityListener(this));
        adView.loadAd(adRequest);
    }

    /**
     * Package-private so AdVisibilityListener can reach it; assigned only inside the MobileAds
     * initialization callback, so it stays null until that callback runs.
     */
    FrameLayout adContainer;
    private AdView adView;

    TextView titleView;
    TextView prepTimeView;
    TextView cookTimeView;
    TextView servesView;
    TextView summaryView;
    TextView ingredientsView;
    TextView directionsView;
    ImageView previewImage;
    ProgressBar progressBar;
    ScrollView scrollView;

    /**
     * Opened in onCreate and closed in LoadDetailTask.onPostExecute once the row has been read.
     */
    RecipeDatabase database;

    /**
     * Filled from the intent extra, or 0 when the extra is absent.
     */
    int recipeId;
    String recipeName;
    String imageResName;
    String prepTime;
    String cookTime;
    String serves;
    String summary;
    String ingredients;
    String directions;

    /**
     * Reads the text back from the displayed TextViews rather than the fields, so the shared
     * summary, ingredients and directions are the rendered text after Html.fromHtml, without tags.
     */
    private void shareRecipe() {
        TextView txtRecipeName = findViewById(R.id.txtRecipeName);
        TextView txtSummary = findViewById(R.id.txtSummary);
        TextView txtIngredients = findViewById(R.id.txtIngredients);
        TextView txtDirections = findViewById(R.id.txtDirections);

        // Fixed Arabic labels for the recipe title, section headings, source line and store link.
        String titleEs = "وصفة الطبخ : ";
        String recipeNameEs = txtRecipeName.getText().toString();
        String summary = txtSummary.getText().toString();
        String ingredientsTitleEs = "المقادير :\n";
        String ingredients = txtIngredients.getText().toString();
        String directionsTitleEs = "طريقة التحضير :\n";
        String directions = txtDirections.getText().toString();
        String appTagEs = "المصدر : وصفات أم وليد بدون أنترنت" ;
        String appLink = "\nرابط التطبيق : https://play.google.com/store/apps/details?id=com.syvavia.oum.walid";

        // Order: title label and name, summary, ingredients heading and list, directions heading
        // and steps, then the source line and link, with blank lines between sections.
        String recipeMessage = titleEs + recipeNameEs + "\n\n" + summary +"\n\n" +  ingredientsTitleEs + ingredients + "\n\n" + directionsTitleEs + directions + "\n\n" + appTagEs + appLink;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, recipeMessage);

        // A chooser makes the user pick the receiving app each time.
        startActivity(Intent.createChooser(shareIntent, "مشاركة الوصفة"));
    }

    /**
     * Static, so the count is shared by every instance of this activity in the process and carries
     * over from one opened recipe to the next.
     */
    private static int interstitialShowCount = 0;
    private InterstitialAd interstitialAd;

    // Shows the interstitial only on every fourth loaded ad
    private void maybeShowInterstitial() {
        if (interstitialAd != null) {
            interstitialShowCount++;
            // Trace: loads one to three raise the count to 1, 2, 3 and nothing is shown; the
            // fourth reaches 4, resets to 0 and shows that ad.
            if (interstitialShowCount >= 4) {
                interstitialShowCount = 0;
                interstitialAd.show(this);
            }
        }
    }

    /**
     * The background step does no work; reading and display all happen in onPostExecute on the
     * main thread.
     */
    public class LoadDetailTask extends android.os.AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The fields must be filled before displayRecipe and setActionBarTitle read them.
            loadRecipeData();
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            displayRecipe();
            setActionBarTitle();
            // Closed last, once the row has been read.
            database.close();
        }
    }

    /**
     * Expects at least eight entries in a fixed order: name, image resource name, prep time, cook
     * time, serves, summary, ingredients, directions. Each entry goes through toString, so a null
     * entry throws NullPointerException.
     */
    public void loadRecipeData() {
        ArrayList<Object> row = database.getRecipeDetail(recipeId);

        recipeName = row.get(0).toString();
        imageResName = row.get(1).toString();
        prepTime = row.get(2).toString();
        cookTime = row.get(3).toString();
        serves = row.get(4).toString();
        summary = row.get(5).toString();
        ingredients = row.get(6).toString();
        directions = row.get(7).toString();
    }

    /**
     * Requests one interstitial per call; the only caller in this class is the initialization
     * callback, so each screen opening loads at most one.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                        interstitialAd = mInterstitialAd;
                        Log.i("HalawiyatDetail", "onAdLoaded");

                        // Each successful load advances the shared counter, whether or not the ad
                        // is then shown.
                        maybeShowInterstitial();

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dropping the reference after dismissal keeps the same ad object
                                // from being shown again.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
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
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load never reaches maybeShowInterstitial, so it does not
                        // advance the counter.
                        Log.i("HalawiyatDetail", loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Fills the views from the fields loadRecipeData set; the image is looked up by name among raw
     * resources.
     */
    public void displayRecipe() {
        titleView.setText(recipeName);
        // getIdentifier returns 0 when no raw resource has this name.
        int recipeImage = getResources().getIdentifier(imageResName, "raw", getPackageName());
        previewImage.setImageResource(recipeImage);
        // Each label is a fixed Arabic prefix followed by the stored value.
        prepTimeView.setText(" التحضير : " + prepTime);
        cookTimeView.setText(" الطبخ : " + cookTime);
        servesView.setText(" الضيوف : " + serves);

        // Handle Summary
        String fixedsummary = summary.replace("\n", "<br />");

        // The overload that takes flags exists from API 24 on; older devices use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            summaryView.setText(Html.fromHtml(fixedsummary, Html.FROM_HTML_MODE_LEGACY));
        } else {
            summaryView.setText(Html.fromHtml(fixedsummary));
        }

        // Handle Ingredients
        String ingredientsWithLineBreaks = ingredients.replace("\n", "<br />");

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ingredientsView.setText(Html.fromHtml(ingredientsWithLineBreaks, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ingredientsView.setText(Html.fromHtml(ingredientsWithLineBreaks));
        }

        // Handle Directions
        String directionsWithLineBreaks = directions.replace("\n", "<br />");

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            directionsView.setText(Html.fromHtml(directionsWithLineBreaks, Html.FROM_HTML_MODE_LEGACY));
        } else {
            directionsView.setText(Html.fromHtml(directionsWithLineBreaks));
        }
    }

    /**
     * The title TextView belongs to the custom action bar layout set in onCreate, found by an id
     * name at run time; this runs from onPostExecute, after setCustomView has been applied.
     */
    public void setActionBarTitle() {
        int actionBarTitleId = getResources().getIdentifier("action_bar_title", "id", getPackageName());
        TextView actionBarTitleView = findViewById(actionBarTitleId);
        actionBarTitleView.setText(recipeName);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.halawiyat_detail);

        // Logs each adapter's name, description and latency before any ad view is created.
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

                adContainer = findViewById(R.id.ad_view_container);
                // This first AdView is removed by setupBannerAd's removeAllViews before any ad is
                // loaded into it.
                adView = new AdView(getApplication());
                adContainer.addView(adView);
                // Set up the banner once the container has been laid out
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Later layout passes find the flag set and do nothing.
                        if (!adSetupStarted) {
                            adSetupStarted = true;
                            setupBannerAd();
                        }
                    }
                });

                // Load interstitial ad
                loadInterstitialAd();
            }
        });

        // Shows the custom view set on the next line.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // RateThisApp's config takes the number of days since install and the launch count that
        // must be reached before the dialog appears; onStart counts each opening of this screen as
        // a launch.
        RateThisApp.init(new RateThisApp.Config(6, 3));
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);

        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked()
            {
                Toast.makeText(HalawiyatDetail.this, getString(R.string.yes_event), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoClicked()
            {
                Toast.makeText(HalawiyatDetail.this, getString(R.string.no_event), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelClicked()
            {
                Toast.makeText(HalawiyatDetail.this, getString(R.string.cancel_event), Toast.LENGTH_SHORT).show();
            }
        });

        // With no extra, recipe id 0 is looked up.
        recipeId = getIntent().getIntExtra("id_for_detail", 0);

        database = new RecipeDatabase(this);

        titleView = findViewById(R.id.txtRecipeName);
        prepTimeView = findViewById(R.id.txtPrepTime);
        cookTimeView = findViewById(R.id.txtCookTime);
        servesView = findViewById(R.id.txtServes);
        summaryView = findViewById(R.id.txtSummary);
        ingredientsView = findViewById(R.id.txtIngredients);
        directionsView = findViewById(R.id.txtDirections);
        previewImage = findViewById(R.id.imgPreviewDetail);
        progressBar = findViewById(R.id.prgLoading);
        scrollView = findViewById(R.id.sclDetail);

        // An open failure propagates out of onCreate unchanged.
        try {
            database.openDatabase();
        } catch (SQLException throwables) {
            throw throwables;
        }
        // Runs only after openDatabase succeeded, since onPostExecute reads from the open
        // database.
        new LoadDetailTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            finish();
            return true;
        }
        if (itemId == R.id.mShare)
        {
            shareRecipe();
            return true;
        }
        // Toggles the stored state, swaps the star icon and shows a toast; the store is closed by
        // try-with-resources even when it throws.
        if (itemId == R.id.imgFavorite)
        {
            try (FavoriteStore favoritesDB = new FavoriteStore(this))
            {
                if (favoritesDB.isFavorite(recipeId))
                {
                    favoritesDB.removeFavorite(recipeId);
                    item.setIcon(R.drawable.star2);
                    Toast.makeText(this, R.string.favorite_off, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    favoritesDB.addFavorite(recipeId);
                    item.setIcon(R.drawable.star);
                    Toast.makeText(this, R.string.favorite_on, Toast.LENGTH_SHORT).show();
                }
                // Set after every successful toggle, so a caller that started this screen for a
                // result receives RESULT_OK even if the user toggles twice back to the starting
                // state.
                setResult(RESULT_OK, new Intent());
            }
            catch (SQLException throwables)
            {
                // A database error leaves the icon unchanged and is reported with a toast.
                Toast.makeText(this, R.string.error_db_operation, Toast.LENGTH_SHORT).show();
                throwables.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Runs before the menu is shown, so the star reflects the stored state; any exception is
        // caught and the menu is still returned.
        try (FavoriteStore db = new FavoriteStore(HalawiyatDetail.this))
        {
            MenuItem favoriteItem = menu.findItem(R.id.imgFavorite);
            if (db.isFavorite(recipeId))
                favoriteItem.setIcon(R.drawable.star);
            else
                favoriteItem.setIcon(R.drawable.star2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, "Error updating favorite icon", Toast.LENGTH_SHORT).show();
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
