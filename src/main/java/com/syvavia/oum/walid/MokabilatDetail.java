package com.syvavia.oum.walid;

import android.content.Context;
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
import com.google.android.gms.ads.AdListener;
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

public class MokabilatDetail extends AppCompatActivity {
   int id_recipe;
   RecipeDatabase myDbAdapter;
   String name;
   TextView txtName;
   ImageView imgPreviewDetail;
   TextView txtPrepTime;
   TextView txtCookTime;
   TextView txtServes;
   TextView txtSummary;
   TextView txtIngredients;
   TextView txtDirections;
   ProgressBar prgLoading;
   ScrollView sclDetail;
   String prepTime;
   String cookTime;
   String serves;
   String summary;
   String ingredients;
   String directions;
   String image;


   private InterstitialAd mInterstitialAd;
   private AdView adView;
   private static int showCount = 0;
   FrameLayout adContainerView;
   private boolean initialLayoutComplete = false;
   // Logique de chargement et d'affichage des annonces en bannière
   private AdSize getAdSize() {
      // Déterminer la largeur d'annonce en pixels basée sur la largeur de l'écran.
      DisplayMetrics adOutMetrics = getResources().getDisplayMetrics();

      // This is the container width in pixels. It is 0 before the first layout pass.
      float widthPixels = adContainerView.getWidth();

      // Si le conteneur de l'annonce a une largeur invalide au premier rendu de la mise en page,
      // utiliser la largeur de l'écran.
      if (widthPixels == 0) {
         widthPixels = adOutMetrics.widthPixels;
      }

      // Obtenir la densité de l'écran
      float density = adOutMetrics.density;

      // This converts pixels to dp. For example, 1080 px at density 2.75 gives 392 dp, and 600 px
      // at density 2.0 gives 300 dp, which is then raised to 320.
      int adWidth = (int) (widthPixels / density);

      // Assurez-vous que la taille de l'annonce respecte l'échelle minimale.
      return getAdSizeWithMinimumWidth(this, adWidth);
   }

   private AdSize getAdSizeWithMinimumWidth(Context applicationContext, int minAdWidth) {
      // largeur minimale de 320 dp
      int adWidth = minAdWidth < 320 ? 320 : minAdWidth;
      return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(applicationContext, adWidth);
   }


   private void loadBanner() {
      adView.setAdSize(getAdSize());
      AdRequest adRequest = new AdRequest.Builder().build();

      adView.setAdListener(new AdListener() {

         @Override
         public void onAdLoaded() {
            // The container is shown only after a successful load and hidden when loading fails.
            adContainerView.setVisibility(View.VISIBLE);
            Log.d("AdMob", "Ad loaded successfully");
         }

         @Override
         public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            adContainerView.setVisibility(View.GONE);
            Log.d("AdMob", "Failed to load ad: " + loadAdError.getMessage());
         }

      });

      adView.loadAd(adRequest);
   }

   private void initializeBannerAd() {
      // This removes the AdView added during SDK initialization, so only the AdView created here
      // is ever sized and loaded.
      adContainerView.removeAllViews();

      adView = new AdView(this);
      adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
      adContainerView.addView(adView);

      // Attendre la mise en page pour que la largeur du conteneur soit connue.
      adContainerView.post(() -> loadBanner());
   }

   // affichage d'annonce en plein écran
   private void showInterstitialAd() {
      if (mInterstitialAd != null) {
         showCount++;
         // showCount is static, so it counts across every instance of this activity in the
         // process. Loaded ads 1 to 3 only raise it, and the 4th is shown and resets it to 0, so
         // one load in four reaches the screen.
         if (showCount >= 4) {
            showCount = 0;
            mInterstitialAd.show(this);
         }
      }
   }
   // méthode partager un Recette
   private void shareRecipe() {
      // lire les éléments du texte
      TextView txtRecipeName = findViewById(R.id.txtRecipeName);
      TextView txtRecipeSummary = findViewById(R.id.txtSummary);
      TextView txtRecipeIngredients = findViewById(R.id.txtIngredients);
      TextView txtRecipeDirections = findViewById(R.id.txtDirections);

      // collecter les éléments de texte en un seul message
      String recipeName = "وصفة الطبخ : " + txtRecipeName.getText().toString();
      String recipeSummary = txtRecipeSummary.getText().toString();
      String recipeIngredients = "المقادير :\n" + txtRecipeIngredients.getText().toString();
      String recipeDirections = "طريقة التحضير :\n" + txtRecipeDirections.getText().toString();
      // The text is read from the displayed views, so the HTML has already been rendered to plain
      // text before sharing.
      String fullRecipe = recipeName + "\n\n" + recipeSummary + "\n\n" + recipeIngredients + "\n\n" + recipeDirections + "\n\n" + "المصدر : وصفات أم وليد بدون أنترنت" + "\n" + "رابط التطبيق : " + "https://play.google.com/store/apps/details?id=com.syvavia.oum.walid";

      // créez une intention pour partager la recette
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, fullRecipe);

      // obtenir l'intention de choisir une application pour le partage
      Intent chooserIntent = Intent.createChooser(shareIntent, "مشاركة الوصفة");

      // démarrer l'activité
      startActivity(chooserIntent);
   }

   // charger un ads
   private void loadAd() {
      AdRequest adRequest = new AdRequest.Builder().build();

      InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
              new InterstitialAdLoadCallback() {
                 @Override
                 public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // L'événement onAdLoaded est appelé lorsque l'objet InterstitialAd est prêt à être affiché.
                    mInterstitialAd = interstitialAd;
                    Log.i("TahliyatDetail", "onAdLoaded");
                    // A freshly loaded ad may be shown at once, subject to the shared counter.
                    showInterstitialAd();
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                       @Override
                       public void onAdDismissedFullScreenContent() {
                          // Appelé lorsque le contenu en plein écran est fermé.
                          mInterstitialAd = null;
                          Log.d("TAG", "The ad was dismissed.");
                       }

                       @Override
                       public void onAdFailedToShowFullScreenContent(AdError adError) {
                          // Appelé lorsque le contenu en plein écran ne parvient pas à s'afficher.
                          mInterstitialAd = null;
                          Log.d("TAG", "The ad failed to show.");
                       }

                       @Override
                       public void onAdShowedFullScreenContent() {
                          // Appelé lorsque le contenu en plein écran s'affiche.
                          Log.d("TAG", "The ad was shown.");
                       }
                    });
                 }

                 @Override
                 public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // L'événement onAdFailedToLoad est appelé lorsque l'objet InterstitialAd échoue à charger.
                    Log.i("TahliyatDetail", loadAdError.getMessage());
                    mInterstitialAd = null;
                 }
              });
   }

   // afficher les recettes
   public void populate_recipe_detail() {
      // afficher le nom
      txtName.setText(name);
      // afficher l'image
      int resourceId = this.getResources().getIdentifier(image, "raw", this.getPackageName());
      imgPreviewDetail.setImageResource(resourceId);
      // afficher le temps de préparation
      txtPrepTime.setText(" التحضير : " + prepTime);
      // afficher le temps de cuisson
      txtCookTime.setText(" الطبخ : " + cookTime);
      // afficher le nombre de personnes
      txtServes.setText(" الضيوف : " + serves);
      // afficher le résumé
      String summaryHtml = summary.replace("\n", "<br />");
      // The two-argument fromHtml exists only from API 24. Older versions use the one-argument
      // form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         txtSummary.setText(Html.fromHtml(summaryHtml, Html.FROM_HTML_MODE_LEGACY));
      } else {
         txtSummary.setText(Html.fromHtml(summaryHtml));
      }
      // afficher les ingrédients
      String ingredientsHtml = ingredients.replace("\n", "<br />");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         txtIngredients.setText(Html.fromHtml(ingredientsHtml, Html.FROM_HTML_MODE_LEGACY));
      } else {
         txtIngredients.setText(Html.fromHtml(ingredientsHtml));
      }
      // afficher les directives
      String directionsHtml = directions.replace("\n", "<br />");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         txtDirections.setText(Html.fromHtml(directionsHtml, Html.FROM_HTML_MODE_LEGACY));
      } else {
         txtDirections.setText(Html.fromHtml(directionsHtml));
      }
   }

   // afficher la barre actionnable
   public void showActionBar() {
      // The title view is looked up by resource name inside the custom action bar layout. It must
      // already be set by onCreate, or findViewById returns null.
      int actionBarTitleId = getResources().getIdentifier("action_bar_title", "id", getPackageName());
      TextView txtTitle = findViewById(actionBarTitleId);
      txtTitle.setText(name);
   }

   @Override
   public void onConfigurationChanged(@NonNull Configuration newConfig) {
      super.onConfigurationChanged(newConfig); // Toujours appeler la superclasse en premier !
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.mokabilat_detail);
         // Initialisation du SDK Google Mobile Ads.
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
               // Initialisez le conteneur de bannière une fois le SDK Mobile Ads initialisé.
               adContainerView = findViewById(R.id.ad_view_container);
               adView = new AdView(getApplication());
               adContainerView.addView(adView);

               // Un écouteur de disposition globale est ajouté à adContainerView afin d'obtenir sa largeur
               // avant de créer l'annonce ; la bannière n'est chargée qu'au premier passage.

               adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                       new ViewTreeObserver.OnGlobalLayoutListener() {
                          @Override
                          public void onGlobalLayout() {
                             // Global layout fires on every layout pass, so this flag ensures the
                             // banner is built and loaded only once per activity instance.
                             if (!initialLayoutComplete) {
                                initialLayoutComplete = true;
                                // Chargez la bannière maintenant.
                                initializeBannerAd();
                             }
                          }
                       });
               // One interstitial load is requested per activity creation, and only after the SDK
               // has initialized.
               loadAd();
            }
         });

      // configuration de la barre actionnable
      getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      getSupportActionBar().setCustomView(R.layout.actionbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);


      RateThisApp.init(new RateThisApp.Config(6, 3));
      RateThisApp.onStart(MokabilatDetail.this);
      RateThisApp.showRateDialogIfNeeded(this);
      RateThisApp.setCallback(new RateThisApp.Callback() {
         @Override
         public void onYesClicked() {
            Toast.makeText(MokabilatDetail.this, getString(R.string.yes_event), Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onCancelClicked() {
            Toast.makeText(MokabilatDetail.this, getString(R.string.cancel_event), Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onNoClicked() {
            Toast.makeText(MokabilatDetail.this, getString(R.string.no_event), Toast.LENGTH_SHORT).show();
         }
      });

      Intent intent = getIntent();
      // Intent qui appelle cette activité (onglet d'index de recette)
      id_recipe = intent.getIntExtra("id_for_detail", 0);

      // ouvrir la base de données des recettes pour obtenir des données sur celle en cours
      myDbAdapter = new RecipeDatabase(this);
      // TextViews
      txtName = findViewById(R.id.txtRecipeName);
      txtPrepTime = findViewById(R.id.txtPrepTime);
      txtCookTime = findViewById(R.id.txtCookTime);
      txtServes = findViewById(R.id.txtServes);
      txtSummary = findViewById(R.id.txtSummary);
      txtIngredients = findViewById(R.id.txtIngredients);
      txtDirections = findViewById(R.id.txtDirections);
      // Image View
      imgPreviewDetail = findViewById(R.id.imgPreviewDetail);
      // views
      prgLoading = findViewById(R.id.prgLoading);
      sclDetail = findViewById(R.id.sclDetail);

      try {
         // An SQLException propagates out of onCreate, so the load task is never started.
         myDbAdapter.openDatabase();
      } catch (SQLException e) {
         throw e;
      }
      // The task runs after all views are bound, because onPostExecute writes to them.
      new DetailLoadTask().execute();
   }

   // remplir les champs pour la recette correspondante
   public void loadRecipeData() {
      // The row must hold at least 8 elements in the order name, image, prep time, cook time,
      // serves, summary, ingredients, directions. A short row or a null element throws here.
      ArrayList<Object> row = myDbAdapter.getRecipeDetail(id_recipe);

      name = row.get(0).toString();
      image = row.get(1).toString();
      prepTime = row.get(2).toString();
      cookTime = row.get(3).toString();
      serves = row.get(4).toString();
      summary = row.get(5).toString();
      ingredients = row.get(6).toString();
      directions = row.get(7).toString();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      this.getMenuInflater().inflate(R.menu.main_activity_menu, menu);
      return super.onCreateOptionsMenu(menu);
   }

   //-----------------------------------
   //  ACTIONS MENU ITEM
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      // faites quelque chose ici en fonction de l'élément de menu qui a été cliqué
      if (itemId == android.R.id.home) {// Répondre au clic sur l'icône de retour
         finish();
         return true;
      } else if (itemId == R.id.mShare) {// Répondre à l'option de menu share
         shareRecipe();
         return true;
      } else if (itemId == R.id.imgFavorite) {// Répondre au clic sur l'icône des favoris
         // try-with-resources closes the store after each toggle, including when an exception is
         // thrown.
         try (FavoriteStore myDbFavorites = new FavoriteStore(this)) { // Initialize the database helper

            // Check if the recipe is already a favorite
            boolean isFavorite = myDbFavorites.isFavorite(id_recipe);
            Toast toast;
            // The icon mapping is star for a favorite and star2 for a non-favorite.
            // onPrepareOptionsMenu uses the same mapping.
            if (isFavorite) {
               myDbFavorites.removeFavorite(id_recipe);
               item.setIcon(R.drawable.star2);
               toast = Toast.makeText(this, R.string.favorite_off, Toast.LENGTH_SHORT);
            } else {
               myDbFavorites.addFavorite(id_recipe);
               item.setIcon(R.drawable.star);
               toast = Toast.makeText(this, R.string.favorite_on, Toast.LENGTH_SHORT);
            }

            toast.show(); // Show the toast message

            // Tell the calling activity that the favorites may have changed
            Intent intent = new Intent();
            // RESULT_OK is set on every toggle in either direction, so the caller cannot tell an
            // add from a remove.
            setResult(RESULT_OK, intent);

         } catch (SQLException e) {

            Toast.makeText(this, R.string.error_db_operation, Toast.LENGTH_SHORT).show();
            e.printStackTrace(); // Optionally log the error
         }
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   // appelé chaque fois que le menu est affiché
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      // Mettre à jour l'image étoile
      try (FavoriteStore favoriteStore = new FavoriteStore(this)) {
         MenuItem item = menu.findItem(R.id.imgFavorite);
         boolean isFavorite = favoriteStore.isFavorite(id_recipe);
         if (isFavorite) {
            item.setIcon(R.drawable.star);
         } else {
            item.setIcon(R.drawable.star2);
         }
      } catch (Exception e) {
         e.printStackTrace();
         Toast.makeText(this, "Error updating favorite icon", Toast.LENGTH_SHORT).show();
      }

      return super.onPrepareOptionsMenu(menu);
   }

   public class DetailLoadTask extends AsyncTask<Void, Void, Void> {

      @Override
      protected void onPreExecute() {
      }

      @Override
      protected Void doInBackground(Void... args) {
         // No work happens off the main thread. All loading and display is done in onPostExecute.
         return null;
      }

      @Override
      protected void onPostExecute(Void result) {
         // chargement des données texte de la base de données correspondant à la recette en cours
         loadRecipeData();
         // Hide Progress Bar.
         prgLoading.setVisibility(View.GONE);
         // Afficher le contenu de la recette.
         sclDetail.setVisibility(View.VISIBLE);
         // Ajout des textes (loadRecipeData doit être appelé avant cela)
         populate_recipe_detail();
         //afficher la barre actionnable avec le nom de la recette
         showActionBar();
         // Permet de fermer la base de données.
         myDbAdapter.close();
      }
   }

}
