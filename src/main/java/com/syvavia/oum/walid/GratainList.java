/*
 * Lists the recipes of one category and lets the user search them, open one in a detail screen,
 * mark favorites and move to other screens through a drawer. Every reload goes through
 * LoadRecipesTask, whose onPostExecute calls loadRecipes to query RecipeDatabase with the current
 * searchQuery and refill four parallel arrays that RecipeAdapter reads by position, then closes
 * the database. Search comes from the action bar edit box, the SearchView menu item and an inline
 * form. searchRecipes and the search button open the database before reloading. Ads start only
 * inside the MobileAds initialization callback, which also assigns adContainer, then creates the
 * banner after the first layout and loads an interstitial that is shown as soon as it arrives.
 */
package com.syvavia.oum.walid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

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
import com.google.android.material.navigation.NavigationView;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatMainActivity;
import com.syvavia.oum.walid.webview.ui.activities.MainActivity;
import data.FavoriteStore;
import data.RecipeDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the recipes of one category, with search, a navigation drawer, a banner ad and an
 * interstitial. The screen's arrays below are shared with its RecipeAdapter; the same index
 * always refers to the same recipe row.
 */
public class GratainList extends AppCompatActivity {
    ImageView searchNavIcon;
    Button searchButton;
    EditText searchEdit;
    LinearLayout searchForm;
    ListView recipeList;
    ProgressBar loadingBar;
    TextView alertText;
    /**
     * Filter handed to getRecipes on every reload; showAllRecipes resets it to the empty string,
     * and the search paths overwrite it before starting a task.
     */
    String searchQuery = "";
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    private AdView adView;
    /**
     * Assigned only inside the MobileAds initialization callback, so buildAdSize and
     * BannerAdListener must not run before that callback.
     */
    FrameLayout adContainer;
    /**
     * Raw query result; loadRecipes reads column 0 as id, 1 as name, 2 as image name and 3 as
     * ready time.
     */
    ArrayList<ArrayList<Object>> currentRows;
    /**
     * Static and shared by every instance; onCreate replaces it, and searchRecipes recreates it if
     * it is null.
     */
    static RecipeDatabase database;
    static FavoriteStore favoritesDatabase;
    /**
     * recipeIds, recipeNames, recipeImages and recipeReadyTimes are parallel: index i of each
     * describes row i of currentRows and list position i.
     */
    int[]  recipeIds;
    String[]  recipeNames;
    String[]  recipeImages;
    String[]  recipeReadyTimes;
    RecipeAdapter adapter;
    private InterstitialAd interstitialAd;

    /**
     * Registered in the constructor because AndroidX requires result launchers to be registered
     * before the activity reaches the started state.
     */
    private final ActivityResultLauncher<Intent> detailLauncher;

    /**
     * Guards the global layout listener, which is never removed and fires on every layout pass, so
     * the banner is created only once.
     */
    private boolean adRequested = false;
    private EditText actionBarSearchEdit;
    private TextView actionBarTitle;
    private boolean searchActive = false;
    public GratainList() {
        super();
        detailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onDetailResult);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Converts the container width from pixels to dp, falls back to the screen width before the
     * container is laid out, and applies a 320 dp floor. For example, 1080 px at density 2.75
     * gives 392 dp, while 800 px at density 2.75 gives 290 dp and is raised to 320.
     */
    private AdSize buildAdSize() {
        // الحصول على عرض الإعلان المتاح
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            // إذا لم يتم تحديد العرض، استخدم عرض الشاشة
            adWidthPixels = getResources().getDisplayMetrics().widthPixels;
        }
        // The int cast truncates; 1000 px at density 3.0 gives 333 dp.
        int adWidth = (int) (adWidthPixels / getResources().getDisplayMetrics().density);

        // التحقق من الحد الأدنى للعرض
        int minAdWidth = 320; // الحد الأدنى

        if (adWidth < minAdWidth) {
            adWidth = minAdWidth;
        }

        // إنشاء حجم الإعلان البانر التكيفي
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Runs from a post on the container, so the new AdView is attached and the container has
     * usually been measured when buildAdSize reads its width.
     */
    private void loadBannerAd() {
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Set the ad listener
        adView.setAdListener(new BannerAdListener(this));
        adView.loadAd(adRequest);
    }
    /**
     * Only RESULT_OK from the detail screen triggers a reload; a cancelled or other result leaves
     * the list as it is.
     */
    private void onDetailResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) new LoadRecipesTask().execute();
    }
    /**
     * Accepts both the keyboard's search action and a hardware Enter key press, and only on
     * ACTION_DOWN so one press does not search twice; returning true consumes the event.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            searchRecipes(actionBarSearchEdit.getText().toString().trim());
            return true;
        }
        return false;
    }
    /**
     * Discards the AdView added in the initialization callback and puts in a fresh one built with
     * the activity as context, then defers loading so it happens after the view is in the
     * container.
     */
    private void createBannerAd() {
        adContainer.removeAllViews();
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.addView(adView);
        adContainer.post(this::loadBannerAd);
    }
    private void showAllRecipes() {
        searchQuery = "";
        new LoadRecipesTask().execute();
    }
    /**
     * Creates the database if the static field is null and reopens it, since every load closes it
     * in onPostExecute. A SQLException is only printed and the reload still starts.
     */
    private void searchRecipes(String query) {
        searchQuery = query.isEmpty() ? "" : query;
        try {
            if (database == null) {
                database = new RecipeDatabase(this);
            }
            database.openDatabase();
        } catch (SQLException err) {
            err.printStackTrace();
        }
        new LoadRecipesTask().execute();
    }
    /**
     * Does nothing until an interstitial has loaded, and again after it is dismissed or fails to
     * show, because those callbacks clear the field.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) interstitialAd.show(this);
    }
    /**
     * Rebuilds all four arrays at the size of the query result, so an empty result yields
     * zero-length arrays that onPostExecute uses to show the alert text. The second argument of
     * getRecipes is always 5 here. For example, a row [12, "x", " img ", "30"] becomes id 12 and
     * image name "img". The id column goes through toString and parseInt, so it must hold a
     * decimal integer.
     */
    public void loadRecipes(String searchQuery) {
                    currentRows = database.getRecipes(searchQuery, 5);
                    recipeIds = new int[currentRows.size()];
                    recipeNames = new String[currentRows.size()];
                    recipeImages = new String[currentRows.size()];
                    recipeReadyTimes = new String[currentRows.size()];
                    for (int i = 0; i < currentRows.size(); i++) {
                        final ArrayList<Object> row = currentRows.get(i);
                        recipeIds[i] = Integer.parseInt(row.get(0).toString());
                        recipeNames[i] = row.get(1).toString();
                        // Trimmed because the value is later looked up as a resource name, where
                        // surrounding spaces would not match.
                        recipeImages[i] = row.get(2).toString().trim();
                        recipeReadyTimes[i] = row.get(3).toString();
                    }
    }
    /**
     * Back always opens Home and finishes this screen instead of returning to the previous one on
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Home.class));
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gratain_list);

        // Initialize MobileAds SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                // Iterate through adapter statuses for debugging
                Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    // Logs each mediation adapter's description and initialization latency for
                    // debugging.
                    AdapterStatus adapterStatus = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass,
                            adapterStatus.getDescription(),
                            adapterStatus.getLatency()));
                }
                adContainer = findViewById(R.id.ad_view_container);

                // A placeholder AdView built with the application context; createBannerAd removes
                // it on the first layout pass.
                adView = new AdView(getApplication());
                adContainer.addView(adView);
                // Wait until container is laid out
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!adRequested) {
                            adRequested = true;
                            createBannerAd();
                        }

                    }
                });

                // Load interstitial ad
                loadInterstitialAd();
            }
        });

        // affichage de la vue personnalisée
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // The title view is looked up by resource name at runtime rather than through a generated
        // id constant.
        TextView titre = findViewById(getResources().getIdentifier("action_bar_title", "id", getPackageName()));
        titre.setText(getString(R.string.gratain_category));

        View customNav = getSupportActionBar().getCustomView();
        // If the custom view is missing, the action bar search field stays null and is never wired
        // to a listener.
        if (customNav != null) {
            actionBarSearchEdit = customNav.findViewById(R.id.edtSearchBar);
            actionBarTitle = customNav.findViewById(R.id.action_bar_title);

        }
        if (actionBarSearchEdit != null) {
            actionBarSearchEdit.setOnEditorActionListener(this::onSearchEditorAction);
        }
        // Fresh instances replace the static fields each time this screen is created.
        database = new RecipeDatabase(this);
        favoritesDatabase = new FavoriteStore(this);
        adapter = new RecipeAdapter(this);
        searchNavIcon = findViewById(R.id.imgSearchNav);
        searchButton = findViewById(R.id.btnSearch);
        searchEdit = findViewById(R.id.edtSearch);
        searchForm = findViewById(R.id.lytSearchForm);
        recipeList = findViewById(R.id.listRecipes);
        loadingBar = findViewById(R.id.prgLoading);
        alertText = findViewById(R.id.txtAlert);

        // Creates the databases before opening them; failures are only printed and the screen
        // continues, so a later query may fail.
        try {
            database.createDatabase();
            database.openDatabase();
            favoritesDatabase.createDatabase();
            favoritesDatabase.openDatabase();
        }catch (IOException | SQLException ioe){
            ioe.printStackTrace();
        }

        // Load data
        new LoadRecipesTask().execute();

        // The ready flag ignores further taps for one second after a launch, so a quick double tap
        // does not open the detail screen twice.
        recipeList.setOnItemClickListener(new ListView.OnItemClickListener() {
            private boolean ready = true;
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!ready) return;
                ready = false;
                Intent intent = new Intent(GratainList.this, GratainDetail.class);
                // The list position indexes recipeIds directly, which holds because the adapter's
                // positions match the arrays.
                intent.putExtra("id_for_detail", recipeIds[position]);
                detailLauncher.launch(intent);
                // The reset is posted on the tapped row's view and runs 1000 ms later.
                view.postDelayed(new Runnable() { @Override public void run() { ready = true; } }, 1000);
            }
        });
        // Toggles the inline search form and flips the arrow icon to match the new visibility.
        searchNavIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set form visibility
                int visibility = searchForm.getVisibility() == View.GONE ?
                        View.VISIBLE : View.GONE;
                searchForm.setVisibility(visibility);

                // Change icon based on visibility state
                searchNavIcon.setImageResource(visibility == View.VISIBLE ? R.drawable.nav_down : R.drawable.nav_up);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the raw text without trimming, unlike the other search paths, and reopens
                // the database because the previous load closed it.
                searchQuery = searchEdit.getText().toString();
                try {
                    database.openDatabase();
                } catch (SQLException e) {
                    throw e;
                }
                new GratainList.LoadRecipesTask().execute();
            }
        });


        drawerLayout = findViewById(R.id.activity_main);
        // The toggle ties the drawer to the action bar's home button; syncState sets the icon for
        // the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = findViewById(R.id.nv);
        // Screen items only pick an intent and start it at the end. Rate, contact, the three
        // other-app entries and the publisher search start their own intents and return early.
        // Privacy policy starts its activity directly, then leaves intent null and returns. The
        // grataincategory item opens a new instance of this same screen.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                Intent intent = null;

                if (id == R.id.homeapp) {
                    intent = new Intent(GratainList.this, Home.class);
                } else if (id == R.id.allrecipes) {
                    intent = new Intent(GratainList.this, RecipesList.class);
                } else if (id == R.id.atbakcategory) {
                    intent = new Intent(GratainList.this, AtbakList.class);
                } else if (id == R.id.halawiyatcategory) {
                    intent = new Intent(GratainList.this, HalawiyatList.class);
                } else if (id == R.id.mokabilatcategory) {
                    intent = new Intent(GratainList.this, MokabilatList.class);
                } else if (id == R.id.momalahatcategory) {
                    intent = new Intent(GratainList.this, MomalahatList.class);
                } else if (id == R.id.tahliyatcategory) {
                    intent = new Intent(GratainList.this, TahliyatList.class);
                } else if (id == R.id.grataincategory) {
                    intent = new Intent(GratainList.this, GratainList.class);
                } else if (id == R.id.favorites) {
                    intent = new Intent(GratainList.this, FavoritesActivity.class);
                } else if (id == R.id.webview) {
                    intent = new Intent(GratainList.this, MainActivity.class);
                }else if (id == R.id.webview_halawiyat) {
                    intent = new Intent(GratainList.this, HalawiyatMainActivity.class);
                } else if (id == R.id.about) {
                    intent = new Intent(GratainList.this, AboutApp.class);
                } else if (id == R.id.rateMe) {
                    // Opens this app's store page by package name; if no app handles the market
                    // link, a toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(GratainList.this, R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (id == R.id.contactUs) {
                    // Opens a chooser of sending apps with recipient, subject and greeting filled
                    // in.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/email");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{"feedback@apps.example"});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.Feedback));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.Dear));
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.send_feedback)));
                    return true;
                } else if (id == R.id.otherApp1) {
                    // Launches the other app if it is installed; otherwise opens its store page.
                    // Both paths add FLAG_ACTIVITY_NEW_TASK, and a missing handler ends in a
                    // toast.
                    try {
                        String packageName = "com.example.firstapp";
                        Intent intent2 = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (intent2 != null) {
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Flag for opening
                        } else {
                            intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Flag for opening
                            intent2.setData(Uri.parse("market://details?id=" + packageName));
                        }
                        startActivity(intent2);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(GratainList.this, R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (id == R.id.otherApp2) {
                    try {
                        String packageName = "com.example.secondapp";
                        Intent intent2 = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (intent2 != null) {
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Flag for opening
                        } else {
                            intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Flag for opening
                            intent2.setData(Uri.parse("market://details?id=" + packageName));
                        }
                        startActivity(intent2);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(GratainList.this, R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;

            } else if (id == R.id.otherApp3) {
                    try {
                        String packageName = "com.example.thirdapp";
                        Intent intent2 = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (intent2 != null) {
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Flag for opening
                        } else {
                            intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Flag for opening
                            intent2.setData(Uri.parse("market://details?id=" + packageName));
                        }
                        startActivity(intent2);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(GratainList.this, R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (id == R.id.mystore) {
                    // Search the publisher's apps on the Play Store with ACTION_VIEW
                    try {
                        final String developer = "Example Publisher";
                        // setPackage limits the intent to the store app, and resolveActivity
                        // checks that it is installed before starting, so the toast covers both an
                        // absent store and the exception path.
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                        goToMarket.setData(Uri.parse("market://search?q=pub:" + developer));
                        goToMarket.setPackage("com.android.vending");

                        if (goToMarket.resolveActivity(getPackageManager()) != null) {
                            startActivity(goToMarket);
                        } else {
                            Toast.makeText(GratainList.this, R.string.couldnt_launch_market,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(GratainList.this, R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (id == R.id.privacyPolicy) {
                    // Ouvre l'Activité de la politique de confidentialité
                    Intent policyIntent = new Intent(GratainList.this, PrivacyPolicyActivity.class);
                    startActivity(policyIntent);
                }
                // Reached with a null intent by the privacy policy item or an unknown id; the
                // selection is still reported as handled.
                if (intent == null) {
                    return true;
                }
                startActivity(intent);
                return true;
            }

        });
    }
    /**
     * Wires the SearchView menu item to the same reload paths as the other search inputs and hints
     * what can be searched.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu depuis XML
        getMenuInflater().inflate(R.menu.option_menu_search, menu);

        // Récupère le menu item "search" et son actionView
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) item.getActionView();
        // Définir le texte à afficher avant la saisie
        searchView.setQueryHint(getString(R.string.search_by));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                if (query.trim().isEmpty()) {
                    // عرض جميع العناصر
                    showAllRecipes();
                } else {
                    // تنفيذ البحث
                    searchRecipes(query.trim());
                }
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {

                searchRecipes(query.trim());
                // Dropping focus hides the keyboard once the search is submitted.
                searchView.clearFocus();
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Share wraps a text intent in a chooser. Exit sends the user to the launcher through
     * ACTION_MAIN with CATEGORY_HOME without finishing this screen. Other items go first to the
     * drawer toggle, so the home button opens and closes the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if(id == R.id.mShare){
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_button));
            intent = Intent.createChooser(intent, getString(R.string.title_share_button));
        }else if(id == R.id.exit){
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else{
            if (drawerToggle.onOptionsItemSelected(item)){
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        startActivity(intent);
        return true;
    }
    /**
     * Shows the ad as soon as it loads. The content callback clears the reference after dismissal
     * or a failed show, and a failed load also clears it, so showInterstitialAd will not show the
     * same ad twice.
     */
    public void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interAd) {
                interstitialAd = interAd;
                Log.i("GratainList", "onAdLoaded");
                showInterstitialAd();
                interAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                Log.i("GratainList", loadAdError.getMessage());
                interstitialAd = null;

            }
        });
    }



    /**
     * The constructor runs on the calling thread and shows the progress bar unless it is already
     * visible. doInBackground does nothing, so the query and the array rebuild happen in
     * onPostExecute on the main thread.
     */
    public class LoadRecipesTask extends AsyncTask<Void, Void, Void> {
        LoadRecipesTask() {
            if(!loadingBar.isShown()){
                loadingBar.setVisibility(ProgressBar.VISIBLE);
                alertText.setVisibility(TextView.GONE);
            }
        }
        @Override
        protected void onPostExecute(Void unused) {
            // Reads the outer searchQuery as it is when the task finishes, not when it was
            // created.
            loadRecipes(searchQuery);
            loadingBar.setVisibility(ProgressBar.GONE);
            if(recipeIds.length > 0){
                recipeList.setVisibility(ListView.VISIBLE);
                // Setting the adapter again makes the list read the rebuilt arrays from the start.
                recipeList.setAdapter(adapter);
            } else {
                recipeList.setVisibility(ListView.GONE);
                alertText.setVisibility(TextView.VISIBLE);
            }
            // Closed after each load, which is why searchRecipes and the search button open it
            // again before starting a new task.
            database.close();
        }
        @Override
        protected Void doInBackground(Void... unused) {
            return null;
        }
    }


    /**
     * Inner adapter that reads its screen's arrays; its count follows
     * recipeNames.length. getItem and getItemId both return the position.
     */
    class RecipeAdapter extends BaseAdapter {
        /**
         * RecipeAdapter keeps no data of its own, so its count and rows always reflect the outer
         * arrays as they stand.
         */
        private LayoutInflater inflater;
        private Context context;

        public RecipeAdapter(Context context){
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Scans every favorite row and compares column 1, read as an Integer, with the id. It runs
         * once per bound row, so the cost grows with the number of favorites.
         */
        private boolean isFavorite(int recipeId){
            ArrayList<ArrayList<Object>> favorites = favoritesDatabase.getAllFavorites();
            for(ArrayList<Object> row:favorites){
                if((int)row.get(1) == recipeId){
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getCount() {
            // The adapter is attached only in onPostExecute, after loadRecipes, so recipeNames is
            // set by the time the list first asks for a count.
            return recipeNames.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the holder stored in the view's tag. Text, image, click
         * listener and star icon are all set again on every bind, so a recycled row never keeps
         * the previous row's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RecipeViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row, null);
                vh = new RecipeViewHolder();
                vh.nameView = convertView.findViewById(R.id.txtRecipeName);
                vh.readyTimeView = convertView.findViewById(R.id.txtReadyIn);
                vh.imageView = convertView.findViewById(R.id.imgPreview);
                vh.favoriteView = convertView.findViewById(R.id.imgFavorite);
                convertView.setTag(vh);
            } else {
                vh = (RecipeViewHolder) convertView.getTag();
            }
            vh.nameView.setText(recipeNames[position]);
            vh.readyTimeView.setText("وقت الطبخ : " + recipeReadyTimes[position]);
            // تحميل وعرض صورة أيقونة العنصر
            int imageResource = context.getResources().getIdentifier(recipeImages[position], "raw", context.getPackageName());
            vh.imageView.setImageResource(imageResource);
            // Ajoute un clic sur l'icône du favori
            vh.favoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle asks the store's own isFavorite, then adds or removes the id and
                    // updates only this row's icon and message.
                    int recipeId = recipeIds[position]; // Récupère l'ID de la recette depuis la liste

                    // Vérifie si la recette est déjà dans les favoris
                    if (favoritesDatabase.isFavorite(recipeId)) {
                        // Si elle est déjà dans les favoris, la retirer
                        favoritesDatabase.removeFavorite(recipeId);
                        // Change l'icône pour montrer que ce n'est plus un favori
                        vh.favoriteView.setImageResource(R.drawable.star2); // Change l'icône pour la version non-favorite
                        // Affiche un message (toast) indiquant que la recette a été retirée
                        Toast.makeText(v.getContext(), R.string.favorite_off, Toast.LENGTH_SHORT).show();
                    } else {
                        // Si la recette n'est pas dans les favoris, l'ajouter
                        favoritesDatabase.addFavorite(recipeId);
                        // Change l'icône pour montrer que c'est un favori
                        vh.favoriteView.setImageResource(R.drawable.star); // Change l'icône pour la version favorite
                        // Affiche un message (toast) indiquant que la recette a été ajoutée aux favoris
                        Toast.makeText(v.getContext(), R.string.favorite_on, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Vérifie si la recette est déjà dans les favoris
            if (isFavorite(recipeIds[position])) {
                vh.favoriteView.setImageResource(R.drawable.star); // Icône de favori actif
            } else {
                vh.favoriteView.setImageResource(R.drawable.star2); // Icône de favori non actif
            }

            return convertView;
        }
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
        /**
         * Caches the four child views of a row layout so findViewById runs only when a row is
         * first inflated.
         */
        class RecipeViewHolder {
            TextView nameView;
            TextView readyTimeView;
            ImageView imageView;
            ImageView favoriteView;
        }
    }
}
