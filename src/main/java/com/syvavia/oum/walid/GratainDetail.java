/*
 * Shows one recipe, picked by an id passed in the launching intent, along with banner and
 * interstitial ads, a rating prompt, sharing and a favorite toggle. onCreate finds the views,
 * opens the recipe database and starts LoadRecipeTask. The task's onPostExecute calls loadRecipe
 * to copy the recipe row into the string fields, renders them with displayRecipe and
 * setActionBarTitle, then closes the database. Ad work starts only once MobileAds initialization
 * completes: a layout listener builds the banner once, and an interstitial is loaded and shown on
 * every fourth successful load, counted by a static counter. The options menu reads FavoriteStore
 * to pick the star icon and to toggle the favorite.
 */
package com.syvavia.oum.walid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

public class GratainDetail extends AppCompatActivity {
   /**
    * These text fields are filled by loadRecipe from entries 0 to 7 of the recipe row, then read
    * by displayRecipe and, for recipeName, by setActionBarTitle.
    */
   String recipeName;
   String imageResName;
   String prepTimeText;
   String cookTimeText;
   String servesText;

   String summaryText;
   String ingredientsText;
   String directionsText;

  TextView txtServes;
  TextView txtRecipeName;
  TextView txtPrepTime;
  TextView txtCookTime;
  
  TextView txtSummary;
  TextView txtIngredients;
  TextView txtDirections;
  /**
   * Being static, the count carries over between GratainDetail instances in the same process, and
   * showInterstitialAd resets it to 0 when it reaches 4.
   */
  private static int adShowCount = 0;
  ImageView imgPreview;
  ScrollView sclDetail;
  ProgressBar prgLoading;
  RecipeDatabase recipeDb;
  /**
   * Comes from the "id_for_detail" extra and is 0 when that extra is absent. It keys both the
   * recipe lookup and the FavoriteStore calls.
   */
  int recipeId;
  /**
   * Set only by a successful load and set back to null after dismissal, a failed show or a failed
   * load, so a non-null value means a loaded ad that has not been shown.
   */
  private InterstitialAd interstitialAd;
  private AdView adView;
  /**
   * Assigned inside the MobileAds initialization callback, so getAdSize and createBannerAd depend
   * on that callback having run first.
   */
  FrameLayout adContainer;
  /**
   * Guards the global layout listener, which fires on every layout pass, so that createBannerAd
   * runs only on the first pass.
   */
  private boolean adLayoutDone = false;

  private AdSize getAdSize() {
    // Use the container width for the ad width, or the screen width if not laid out yet.
    int adWidth;
    float widthPixels = adContainer.getWidth();
    if(widthPixels == 0) widthPixels = getResources().getDisplayMetrics().widthPixels;
    float density = getResources().getDisplayMetrics().density;
    // Dividing pixels by density gives dp, the unit the adaptive size call expects. For example,
    // 1080 px at density 3.0 gives 360 dp.
    adWidth = (int) (widthPixels / density);

    // Narrower widths are raised to 320 dp. For example, 720 px at density 2.625 gives 274 dp,
    // which becomes 320.
    if (adWidth < 320) adWidth = 320;

    // The SDK picks the banner height for the current orientation from this width.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  private void loadBannerAd() {
    // This runs from the runnable posted in createBannerAd, after the new AdView has been added,
    // so the size is computed from the container as laid out.
    AdSize adSize = getAdSize();
    adView.setAdSize(adSize);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.setAdListener(new AdStatusListener(this));
    adView.loadAd(adRequest);
  }

  private void createBannerAd() {
    // Clears the AdView added in the initialization callback, so the container holds only the view
    // created here.
    adContainer.removeAllViews();
    adView = new AdView(this);
    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
    adContainer.addView(adView);
    // Loading is posted to the container's queue rather than run inline, so it happens after the
    // current layout callback returns.
    adContainer.post(() -> loadBannerAd());
  }

    /**
     * Shares the displayed recipe as plain text.
     *
     * <p>This shows a share picker dialog and allows you to
     * share text over other applications.</p>
     */
    private void shareRecipe() {
      // Text is read back from the displayed views rather than the fields, so the shared message
      // is the rendered text turned to plain strings, without the HTML markup.
      TextView sTxtRecipeName = findViewById(R.id.txtRecipeName);
      TextView sTxtSummary = findViewById(R.id.txtSummary);
      TextView sTxtIngredients = findViewById(R.id.txtIngredients);
      TextView sTxtDirections = findViewById(R.id.txtDirections);

      String txtRecipeName = "وصفة الطبخ : "+sTxtRecipeName.getText().toString();
      String txtSummary = sTxtSummary.getText().toString();
      String txtIngredients = "المقادير :\n"+sTxtIngredients.getText().toString();
      String txtDirections = "طريقة التحضير :\n"+sTxtDirections.getText().toString();
      String appLink = "https://play.google.com/store/apps/details?id=com.syvavia.oum.walid";

      // Name, summary, ingredients and directions are separated by blank lines, and a source line
      // and the app's store address come last.
      String mesgShare = txtRecipeName+"\n\n"
              +txtSummary +"\n\n"
              +txtIngredients+"\n\n"
              +txtDirections+"\n\n"
              +"المصدر : وصفات أم وليد بدون أنترنت\n"
              +"رابط التطبيق : "+appLink;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mesgShare);
        sendIntent.setType("text/plain");

        // Try to invoke the intent.
      Intent shareIntent = Intent.createChooser(sendIntent, "مشاركة الوصفة");
      // createChooser makes the system show the picker each time instead of reusing a remembered
      // default app.
      startActivity(shareIntent);
    }

  private void showInterstitialAd() {
    if (interstitialAd != null) {
      // Only calls made while an ad is loaded are counted. For example, the first three loads
      // raise the count to 1, 2 and 3 without showing; the fourth reaches 4, resets to 0 and shows
      // the ad.
      adShowCount++;
      // Show the ad on every 4th call
      if(adShowCount >=  4) {
        adShowCount = 0;
        // Show the ad
        interstitialAd.show(this);
      }
    }
  }
    public void loadRecipe() {
        // The row must hold at least eight entries in this fixed order: name, image resource name,
        // prep time, cook time, serves, summary, ingredients, directions. Fewer entries throw
        // IndexOutOfBoundsException and a null entry throws NullPointerException. recipeDb must
        // still be open here.
        ArrayList<Object> recipe = recipeDb.getRecipeDetail(recipeId);
        recipeName = recipe.get(0).toString();
        imageResName = recipe.get(1).toString();
        prepTimeText = recipe.get(2).toString();
        cookTimeText = recipe.get(3).toString();
        servesText = recipe.get(4).toString();
        summaryText = recipe.get(5).toString();
        ingredientsText = recipe.get(6).toString();
        directionsText = recipe.get(7).toString();
    }
  public void loadInterstitialAd() {
    AdRequest adRequest = new AdRequest.Builder().build();
      InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
              new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                  // The interstitialAd reference will be null until
                  // an ad is loaded.
                  interstitialAd = ad;
                    Log.i("GratainDetail", "onAdLoaded");
                    // showInterstitialAd is called only here, so each successful load counts
                    // exactly once toward the four-load cycle.
                    showInterstitialAd();
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            interstitialAd = null;
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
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
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                  // Handle the error
                    Log.i("GratainDetail", loadAdError.getMessage());
                  // With the reference null, showInterstitialAd neither counts nor shows anything.
                  interstitialAd = null;
                }
              });
  }

    public void displayRecipe() {
    String resPackage = getPackageName();
    int imageResId;

        txtRecipeName.setText(recipeName);
        // The image is found by the name stored in the database, in the raw resource type.
        // getIdentifier returns 0 when no resource has that name.
        imageResId = getResources().getIdentifier(imageResName, "raw", resPackage);
        imgPreview.setImageResource(imageResId);

        txtPrepTime.setText(" التحضير : "+prepTimeText);
        txtCookTime.setText(" الطبخ : "+cookTimeText);
        txtServes.setText(" الضيوف : "+servesText);

      // Html.fromHtml treats plain newlines as whitespace, so each one becomes a <br /> tag before
      // parsing. For example, "a\nb" becomes "a<br />b" and shows on two lines. Any HTML markup in
      // the stored text is rendered too.
      String sText = summaryText;
      sText = sText.replace("\n", "<br />"); // Retain original formatting
      Spanned sSpanned;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        sSpanned = Html.fromHtml(sText, Html.FROM_HTML_MODE_LEGACY); // Non-deprecated code for API 24 and above
      } else {
        sSpanned = Html.fromHtml(sText); // Deprecated code for API 23 and below
      }
      txtSummary.setText(sSpanned);

      // Ingredients get the same newline-to-break conversion and version-dependent parsing as the
      // summary.
      sText = ingredientsText;
      sText = sText.replace("\n", "<br />"); // Retain original formatting
      Spanned iSpanned;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        iSpanned = Html.fromHtml(sText, Html.FROM_HTML_MODE_LEGACY); // Non-deprecated code for API 24 and above
      } else {
        iSpanned = Html.fromHtml(sText); // Deprecated code for API 23 and below
      }
      txtIngredients.setText(iSpanned);

      // Directions go through the same steps as the summary and ingredients.
      sText = directionsText;
      sText = sText.replace("\n", "<br />"); // Retain original formatting
      Spanned dSpanned;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        dSpanned = Html.fromHtml(sText, Html.FROM_HTML_MODE_LEGACY); // Non-deprecated code for API 24 and above
      } else {
        dSpanned = Html.fromHtml(sText); // Deprecated code for API 23 and below
      }
      txtDirections.setText(dSpanned);
    }

   public  void setActionBarTitle() {
    // The title view is found by resource name inside the custom action bar layout set in
    // onCreate. This must run after that layout is set and after loadRecipe has filled recipeName.
    int resourceId = getResources().getIdentifier("action_bar_title", "id", this.getPackageName());
    TextView title = findViewById(resourceId);
        title.setText(recipeName);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gratain_detail);

      // Initialization is asynchronous, and all ad setup, including finding adContainer, happens
      // in its completion callback, so the ad fields stay null until it fires.
      MobileAds.initialize(this, new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
          // Get the status for each adapter
          Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
          // Logs each adapter's description and latency for diagnostics.
          for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
            Log.d("MyApp", String.format(
                    "Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass, status.getDescription(), status.getLatency()));
          }

          // Load a banner ad
          // Find the container where the ad will be displayed.
          adContainer = findViewById(R.id.ad_view_container);
          adView = new AdView(getApplication());
          adContainer.addView(adView);

          // The listener stays registered and fires on every layout pass, and adLayoutDone limits
          // banner creation to the first one.
          adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              if (!adLayoutDone) {
                // This prevents loading the ad banner multiple times for the same layout
                adLayoutDone = true;
                createBannerAd();
              }

            }
          });
          // Like the banner, the interstitial load waits for initialization to finish.
          loadInterstitialAd();
        }
      });
      // Custom action bar layout with the up button
    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    getSupportActionBar().setCustomView(R.layout.actionbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // init must come before onStart, which records this launch, and before
      // showRateDialogIfNeeded, which uses the config to decide whether to prompt. Each dialog
      // button then shows its own toast.
      RateThisApp.init(new RateThisApp.Config(6, 3));
      RateThisApp.onStart(this);
      RateThisApp.showRateDialogIfNeeded(this);
      RateThisApp.setCallback(new RateThisApp.Callback() {

          @Override
          public void onYesClicked() {
              Toast.makeText(
                      GratainDetail.this,
                      getString(R.string.yes_event),
                      Toast.LENGTH_SHORT
              ).show();
          }

          @Override
          public void onCancelClicked() {
              Toast.makeText(
                      GratainDetail.this,
                      getString(R.string.cancel_event),
                      Toast.LENGTH_SHORT
              ).show();
          }

          @Override
          public void onNoClicked() {
              Toast.makeText(
                      GratainDetail.this,
                      getString(R.string.no_event),
                      Toast.LENGTH_SHORT
              ).show();
          }
      });
    Intent i = getIntent();
    recipeId = i.getIntExtra("id_for_detail", 0);
    recipeDb = new RecipeDatabase(this);
    txtRecipeName = findViewById(R.id.txtRecipeName);
    txtPrepTime = findViewById(R.id.txtPrepTime);
    txtCookTime = findViewById(R.id.txtCookTime);
    txtServes = findViewById(R.id.txtServes);
    txtSummary = findViewById(R.id.txtSummary);
    txtIngredients = findViewById(R.id.txtIngredients);
    txtDirections = findViewById(R.id.txtDirections);
    imgPreview = findViewById(R.id.imgPreviewDetail);
      prgLoading = findViewById(R.id.prgLoading);
      sclDetail = findViewById(R.id.sclDetail);
      //Open Database
      try {
        // The database must be open before LoadRecipeTask reads it. The catch rethrows, so a
        // failure to open leaves onCreate with that SQLException.
        recipeDb.openDatabase();
      }
      catch (SQLException e) {
        throw e;
      }
    // The task's onPostExecute runs on the main thread, where it reads the database and updates
    // the views.
    new LoadRecipeTask().execute();

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main_activity_menu, menu);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // The up button set in onCreate finishes this activity and returns to the caller.
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    if (id == R.id.mShare) {
      shareRecipe();
      return true;
    }
    if (id == R.id.imgFavorite) {
      // try-with-resources closes the store after each toggle, including when an exception is
      // thrown.
      try (FavoriteStore db = new FavoriteStore(this)) {
        // Toggles the recipe: a favorite is removed and gets star2, otherwise it is added and gets
        // star. These icons match the ones onPrepareOptionsMenu picks.
        if (db.isFavorite(recipeId)) {
          db.removeFavorite(recipeId);
          item.setIcon(R.drawable.star2);
          Toast.makeText(this, R.string.favorite_off, Toast.LENGTH_SHORT).show();
        } else {
          db.addFavorite(recipeId);
          item.setIcon(R.drawable.star);
          Toast.makeText(this, R.string.favorite_on, Toast.LENGTH_SHORT).show();
        }

        // Set result to notify the parent activity
        Intent resultIntent = new Intent();
        // RESULT_OK is set on every toggle, so the caller is told of a change even if two toggles
        // restore the original state.
        setResult(Activity.RESULT_OK, resultIntent);
      } catch (SQLException e) {
        // Only SQLException is caught here, and the handler still returns true.
        Toast.makeText(this, R.string.error_db_operation, Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Runs each time the menu is prepared, so the star always reflects the store's current state.
    // Any exception is caught and the menu is still shown.
    try (FavoriteStore favoriteStore = new FavoriteStore(this)) {
      MenuItem menuItem = menu.findItem(R.id.imgFavorite);

      // Check if the item is a favorite and set icon accordingly
      if (favoriteStore.isFavorite(recipeId)) {
        menuItem.setIcon(R.drawable.star);  // Favorite icon
      } else {
        menuItem.setIcon(R.drawable.star2);   // Not favorite icon
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(this, "Error updating favorite icon", Toast.LENGTH_SHORT).show();
    }
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Inner class, so its callbacks use this activity's fields and methods directly. All the work is
   * done in onPostExecute, on the main thread: load the fields, swap the progress bar for the
   * scroll view, render, set the title, then close the database.
   */
  public class LoadRecipeTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // Loads the recipe, hides the progress bar and shows the details
      loadRecipe();
      // The progress bar is swapped for the details only after loadRecipe has filled the fields.
      prgLoading.setVisibility(View.GONE);
      sclDetail.setVisibility(View.VISIBLE);
      displayRecipe();
      // Runs after displayRecipe, because both depend on the fields loadRecipe filled, and before
      // the database is closed, since any later loadRecipe call would need it reopened.
      setActionBarTitle();
      // Closed after a single read.
      recipeDb.close();
    }
  }

}
