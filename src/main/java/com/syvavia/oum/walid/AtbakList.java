/*
 * Displays one recipe category as a list, with search, starring favorites, a navigation drawer, a
 * share and exit menu, and banner and interstitial ads. Each reload (at start-up, from the
 * action-bar field, the search button, the options-menu SearchView, or a RESULT_OK return from
 * AtbakDetail) creates a LoadRecipesTask, whose onPostExecute calls loadRecipes on the UI thread.
 * It then attaches the adapter or shows the empty alert, and closes dbHelper. RecipeAdapter reads
 * the outer arrays and the static favoritesDb directly. Ad setup waits for MobileAds
 * initialization: its callback finds adContainer, builds the banner once after the first layout
 * pass, and loads an interstitial that is shown as soon as it arrives.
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

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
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
import com.google.android.material.navigation.NavigationView;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatMainActivity;
import com.syvavia.oum.walid.webview.ui.activities.MainActivity;

import data.FavoriteStore;
import data.RecipeDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Lists recipes from RecipeDatabase filtered by searchQuery. The screen's arrays below are shared
 * with its RecipeAdapter and are always rebuilt together by loadRecipes, so one index means
 * the same recipe in all four.
 */
public class AtbakList extends AppCompatActivity {

    /**
     * Static, so it is shared by every AtbakList instance. onCreate replaces it, and searchRecipes
     * recreates it only when it is null. Each LoadRecipesTask closes it after reading, which is
     * why the search paths call openDatabase before starting a new task.
     */
    static RecipeDatabase dbHelper;
    /**
     * recipeIds, recipeNames, recipeImages and recipeTimes stay null until the first loadRecipes,
     * so getCount and the item click listener depend on a load having finished first.
     */
    int[] recipeIds;
    String[] recipeNames, recipeImages, recipeTimes;
    /**
     * Static like dbHelper. The adapter reads it both to draw each row's star and to add or remove
     * a favorite.
     */
    static FavoriteStore favoritesDb;
    ImageView searchNavImage;
    Button searchButton;
    EditText searchEdit;
    LinearLayout searchForm;
    ListView recipesListView;
    ProgressBar loadingBar;
    TextView alertText;
    /**
     * Rows as returned by getRecipes. loadRecipes reads column 0 as the id, 1 as the name, 2 as
     * the image resource name and 3 as the ready time.
     */
    ArrayList<ArrayList<Object>> recipeRows;
    RecipeAdapter adapter;
    private EditText actionSearchBar;
    private TextView actionBarTitle;
    /**
     * Null until the MobileAds initialization callback assigns it, so getAdSize, createAdView and
     * AdStatusListener can only work after that callback has run.
     */
    FrameLayout adContainer;
    private AdView adView;
    /**
     * Guards the global layout listener, which is called on every layout pass, so that
     * createAdView runs only once for this activity.
     */
    private boolean adLayoutDone = false;
    /**
     * Filter handed to getRecipes on every load. showAllRecipes resets it to empty, and the search
     * paths overwrite it.
     */
    String searchQuery = "";
    /**
     * Converts the container width from pixels to dp for an anchored adaptive banner. Before
     * layout the width is 0, so the full screen width is used instead. Example: 1080 px at density
     * 2.625 gives 411 dp; 600 px at density 2.0 gives 300 dp, which is raised to the 320 dp
     * minimum.
     */
    private AdSize getAdSize() {
        float widthWindow = adContainer.getWidth();
        if (widthWindow == 0f) {
            widthWindow = getResources().getDisplayMetrics().widthPixels;
        }
        int adWidth = (int) (widthWindow / getResources().getDisplayMetrics().density);

        if (adWidth < 320) {
            adWidth = 320;
        }

        // The SDK picks the banner height for this width and the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Runs through adContainer.post from createAdView, so the container has been measured and
     * getAdSize can use its real width. The size must be set before loadAd. AdStatusListener then
     * shows or hides adContainer, depending on the result.
     */
    private void loadBannerAd() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdStatusListener(this));
        adView.loadAd(adRequest);
    }

    private boolean searchPending = false;

    /**
     * Registered as a field initializer so that the launcher exists before the activity starts, as
     * the Activity Result API requires.
     */
    private final androidx.activity.result.ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Any other result code leaves the current list as it is.
                if (result.getResultCode() == RESULT_OK) {
                    // Reload the list when the detail screen returns with OK
                    new LoadRecipesTask().execute();
                }
            });

    /**
     * Editor listener for the action-bar search field. It reacts to the keyboard's search action
     * or to a hardware Enter key-down. Returning true consumes the event. Every other action,
     * including the Enter key-up, returns false, so the field keeps its default handling.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||  (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Trimmed, so "  soup " searches for "soup" and a blank field becomes an empty query.
            String query = actionSearchBar.getText().toString().trim();
            searchRecipes(query);
            return true;
        }
        return false;
    }

    /**
     * Discards everything in adContainer, including the AdView added in the init callback, and
     * installs a fresh AdView bound to this activity. Loading is posted rather than called
     * directly, so getAdSize runs after the container has been measured.
     */
    private void createAdView() {
        adContainer.removeAllViews();
        adView = new AdView(AtbakList.this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainer.addView(adView);
        adContainer.post(this::loadBannerAd);
    }

    /**
     * Clearing searchQuery before the task makes the next loadRecipes use an empty filter.
     */
    private void showAllRecipes() {
        searchQuery = "";
        new LoadRecipesTask().execute();  // Reload and display all recipes
    }

    private void searchRecipes(String query) {
        searchQuery = query.isEmpty() ? "" : query;
        // onPostExecute closes dbHelper after each load, so the database is reopened here first. A
        // failure to open is only printed, and the task still runs.
        try {
            if (dbHelper == null) {
                dbHelper = new RecipeDatabase(this);
            }
            dbHelper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        new LoadRecipesTask().execute();  // run the search
    }

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;

    /**
     * Does nothing until an interstitial has loaded. It also does nothing after a dismissal or a
     * failed show, because both callbacks null the field.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Runs on the UI thread from onPostExecute. It replaces all four arrays with new ones sized to
     * the result, so an empty result gives zero-length arrays rather than null, and the caller's
     * length check then shows the alert.
     */
    public void loadRecipes(String filter) {
        // Fetch the list of recipes from the database (filtered by user input)
        recipeRows = dbHelper.getRecipes(filter, 1); // Fetch data from the database

        // Initialize arrays with the size of the recipeRows list
        recipeIds= new int[recipeRows.size()];
        recipeNames = new String[recipeRows.size()];
        recipeImages = new String[recipeRows.size()];
        recipeTimes = new String[recipeRows.size()];
        // Loop through the list and populate the arrays
        for (int i = 0; i < recipeRows.size(); i++) {
            ArrayList<Object> row = recipeRows.get(i);
            // Goes through toString and then parseInt, so an Integer or a numeric String both
            // work; for example "42" becomes 42. A non-numeric value throws NumberFormatException.
            recipeIds[i] =  Integer.parseInt(row.get(0).toString());  // id
            recipeNames[i] = row.get(1).toString(); // name
            // Trimmed because it is later looked up as a raw resource name by getIdentifier, where
            // surrounding spaces would not match.
            recipeImages[i] = row.get(2).toString().trim(); //resname;
            recipeTimes[i] = row.get(3).toString();//readyInMinutes;
        }
    }

    /**
     * Back always opens Home and finishes this screen, instead of returning to whatever screen
     * lies below it in the task.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(AtbakList.this, Home.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Order matters here. The custom action bar must be set before its title and search field are
     * looked up. Views and databases must be ready before the first LoadRecipesTask, because its
     * constructor already touches loadingBar and alertText. Ad setup runs later, whenever
     * MobileAds finishes initializing.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atbak_list);
        // The callback is asynchronous, so adContainer is still null for the rest of onCreate.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Logs each mediation adapter's name, description and latency, for diagnostics
                // only.
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                // Initialize AdView programmatically
                adContainer = findViewById(R.id.ad_view_container);
                // createAdView later removes every child of adContainer, this view included, and
                // adds its own AdView.
                adView = new AdView(getApplication());
                adContainer.addView(adView);

                // Create the banner once the container has been laid out
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is never removed, so it is still called on later layout
                        // passes; only the first pass creates the banner.
                        if (!adLayoutDone) {
                            adLayoutDone = true;
                            createAdView();
                        }
                    }
                });

                // Requested only after initialization completes. The interstitial shows itself as
                // soon as it loads.
                loadInterstitialAd();
            }
        });

        // With DISPLAY_SHOW_CUSTOM as the only option, the default title is hidden, so the
        // inflated actionbar layout supplies both the title and the search field.
        getSupportActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // Access the title TextView
        TextView title = findViewById(getResources().getIdentifier("action_bar_title", "id", getPackageName()));
        title.setText(getString(R.string.atbak_category));

        View customView =  getSupportActionBar().getCustomView();

        // Without a custom view, both fields stay null and the editor listener below is skipped.
        if (customView != null) {
            actionSearchBar = customView.findViewById(R.id.edtSearchBar);
            actionBarTitle = customView.findViewById(R.id.action_bar_title);
        }
        // Set the listener on the search bar
        if (actionSearchBar != null) {
            actionSearchBar.setOnEditorActionListener(this::onSearchAction);
        }

        // Both stores are recreated in every onCreate, replacing any static instances that an
        // earlier AtbakList left behind.
        dbHelper = new RecipeDatabase(this);
        favoritesDb = new FavoriteStore(this);
        // Created before any data exists. It is attached to the list only in onPostExecute, after
        // the arrays are filled.
        adapter = new RecipeAdapter(this);
        searchNavImage = findViewById(R.id.imgSearchNav);
        searchButton = findViewById(R.id.btnSearch);
        searchEdit = findViewById(R.id.edtSearch);
        searchForm = findViewById(R.id.lytSearchForm);
        recipesListView = findViewById(R.id.listRecipes);
        loadingBar = findViewById(R.id.prgLoading);
        alertText = findViewById(R.id.txtAlert);

        //Start the database code
        try {
            // Each store is created before it is opened. An IOException or SQLException is only
            // printed, and start-up continues to the first load.
            dbHelper.createDatabase();
            dbHelper.openDatabase();
            favoritesDb.createDatabase();
            favoritesDb.openDatabase();
        } catch (IOException | SQLException e) {
            e.printStackTrace();
        }

        // First load, using the empty searchQuery.
        new LoadRecipesTask().execute();  // trigger the AsyncTask to load recipes

        recipesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Flag owned by this listener. After a tap, further taps are ignored for 1000 ms, so a
            // quick double tap launches only one AtbakDetail.
            private boolean clickEnabled = true;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickEnabled) {
                    clickEnabled = false;
                    Intent i = new Intent(AtbakList.this, AtbakDetail.class);
                    // position indexes recipeIds directly. This matches the tapped row because the
                    // adapter draws from the same arrays in the same order.
                    i.putExtra("id_for_detail", recipeIds[position]);
                    // Launched through resultLauncher so that a RESULT_OK return reloads the list.
                    resultLauncher.launch(i);
                    // Re-enable the click method after a short delay
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 1000); // 1 second
                }
            }
        });
        searchNavImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the inline search form. The arrow shows nav_down while the form is
                // visible and nav_up while it is hidden.
                if (searchForm.getVisibility() == View.GONE) {
                    searchForm.setVisibility(View.VISIBLE);
                    searchNavImage.setImageResource(R.drawable.nav_down);
                } else {
                    searchForm.setVisibility(View.GONE);
                    searchNavImage.setImageResource(R.drawable.nav_up);
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taken as typed, without trimming, unlike the other search paths.
                searchQuery = searchEdit.getText().toString();
                try {
                    // Reopened because the previous task closed the database. A failure propagates
                    // out of the click handler.
                    dbHelper.openDatabase();
                } catch (SQLException sqle) {
                    throw sqle;
                }
                new LoadRecipesTask().execute();
            }
        });

        drawerLayout = findViewById(R.id.activity_main);
        // The toggle ties the drawer to the home-as-up button. syncState sets its icon to match
        // the drawer's current state, and onOptionsItemSelected forwards taps to it.
        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this,drawerLayout,R.string.Open,R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        navigationView = findViewById(R.id.nv);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Category items only set intentToLaunch and fall through to the shared
                // startActivity at the end. Rate, the other-app entries, the store and the privacy
                // policy start their own activity and return early. Unmatched ids return true
                // without launching anything.
                int itemId = menuItem.getItemId();
                Intent intentToLaunch;

                if (itemId == R.id.homeapp) {
                    intentToLaunch = new Intent(AtbakList.this, Home.class);
                } else if (itemId == R.id.allrecipes) {
                    intentToLaunch = new Intent(AtbakList.this,  RecipesList.class);
                } else if (itemId == R.id.atbakcategory) {
                    // Selecting the current category starts another AtbakList on top of this one.
                    intentToLaunch = new Intent(AtbakList.this,  AtbakList.class);
                } else if (itemId == R.id.halawiyatcategory) {
                    intentToLaunch = new Intent(AtbakList.this,  HalawiyatList.class);
                } else if (itemId == R.id.mokabilatcategory) {
                    intentToLaunch = new Intent(AtbakList.this,  MokabilatList.class);
                } else if (itemId == R.id.momalahatcategory) {
                    intentToLaunch = new Intent(AtbakList.this,  MomalahatList.class);
                } else if (itemId == R.id.tahliyatcategory) {
                    intentToLaunch = new Intent(AtbakList.this,  TahliyatList.class);
                } else if (itemId == R.id.grataincategory) {
                    intentToLaunch = new Intent(AtbakList.this,  GratainList.class);
                } else if (itemId == R.id.favorites) {
                    intentToLaunch = new Intent(AtbakList.this,  FavoritesActivity.class);
                } else if (itemId == R.id.webview) {
                    intentToLaunch = new Intent(AtbakList.this,  MainActivity.class);
                } else if (itemId == R.id.webview_halawiyat) {
                    intentToLaunch = new Intent(AtbakList.this,  HalawiyatMainActivity.class);
                } else if (itemId == R.id.about) {
                    intentToLaunch = new Intent(AtbakList.this,  AboutApp.class);
                } else if (itemId == R.id.rateMe) {
                    // Opens this app's own store listing through the market scheme. If no app
                    // handles it, a toast is shown instead.
                    Uri uri = Uri.parse("market://details?id="
                            + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AtbakList.this, R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (itemId == R.id.contactUs) {
                    // Offers the mail through a chooser, so the user picks the mail app. The
                    // subject and body come from string resources.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/email");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{"feedback@app.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.Feedback));
                    emailIntent.putExtra(Intent.EXTRA_TEXT,  ""
                            + getString(R.string.Dear));
                    intentToLaunch = Intent.createChooser(emailIntent, getString(R.string.send_feedback));
                } else if (itemId == R.id.otherApp1) {
                    try {
                        // Opens the other app when it is installed, and otherwise its store page.
                        // FLAG_ACTIVITY_NEW_TASK is added in both cases, and a missing store
                        // handler ends in a toast.
                        Intent intent = getPackageManager()
                                .getLaunchIntentForPackage("com.example.appone");
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("market://details?id=com.example.appone"));
                        }
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AtbakList.this, R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (itemId == R.id.otherApp2) {
                    try {
                        // Same launch-or-store fallback as the branch above, for a second package.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(
                                "com.example.apptwo");
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(
                                    "market://details?id=com.example.apptwo"));
                        }
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AtbakList.this, R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (itemId == R.id.otherApp3) {
                    try {
                        // Same launch-or-store fallback, for a third package.
                        Intent intent = getPackageManager()
                                .getLaunchIntentForPackage("com.example.appthree");
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("market://details?id=com.example.appthree"));
                        }
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AtbakList.this, R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (itemId == R.id.mystore) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://search?q=pub:Example Publisher"));
                        // setPackage limits the intent to the Play Store app, and resolveActivity
                        // checks it before starting, so a device without that app gets the toast
                        // instead of an exception.
                        intent.setPackage("com.android.vending");  // Target Google Play Store
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(AtbakList.this,
                                    R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AtbakList.this,
                                R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }  else if (itemId == R.id.privacyPolicy) {
                    intentToLaunch = new Intent(AtbakList.this, PrivacyPolicyActivity.class);
                    startActivity(intentToLaunch);
                    return true;
                } else {
                    // Unknown or unhandled item
                    return true;
                }

                // Reached only by the branches that assigned intentToLaunch.
                startActivity(intentToLaunch);
                return true;
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu_search, menu);

        MenuItem m = menu.findItem(R.id.search);
        SearchView sv = (SearchView) m.getActionView();
        sv.setQueryHint(getString(R.string.search_by));
        // Each text change starts a new LoadRecipesTask. Clearing the field, or leaving only
        // spaces, restores the unfiltered list through showAllRecipes.
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                if (query.trim().isEmpty()) {
                    showAllRecipes();  // Show all recipes when search is cleared
                } else {
                    searchRecipes(query.trim());  // Search when user types something
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchRecipes(query.trim());
                sv.clearFocus();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intentToLaunch;

        int itemId = item.getItemId();
        // Share opens a chooser with fixed text. Exit sends a HOME intent, which brings up the
        // launcher without finishing this activity.
        if (itemId == R.id.mShare) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.text_share_button));
            intentToLaunch =
                    Intent.createChooser(
                            sendIntent,
                            getString(R.string.title_share_button));
        } else if (itemId == R.id.exit) {
            intentToLaunch = new Intent(Intent.ACTION_MAIN);
            intentToLaunch.addCategory(Intent.CATEGORY_HOME);
            intentToLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            // Any other item goes to the drawer toggle first, which handles the home-as-up button
            // by opening or closing the drawer.
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        startActivity(intentToLaunch);
        return true;
    }

    /**
     * Holds a loaded interstitial until it is dismissed or fails to show.
     */
    private InterstitialAd interstitialAd;
    public void loadInterstitialAd() {
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("AtbakList", "onAdLoaded");
                        // Called right after loading, so the interstitial appears as soon as it
                        // arrives rather than at a chosen moment.
                        showInterstitial();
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
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("AtbakList", loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Reads the arrays of its AtbakList directly, so it must be attached only after loadRecipes
     * has filled them. onPostExecute keeps that order.
     */
    class RecipeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public RecipeAdapter(Context c) {
            inflater = LayoutInflater.from(c);
            context = c;
        }
        /**
         * Scans every stored favorite once per bound row, comparing column 1 as an Integer. A row
         * whose column 1 is not an Integer throws ClassCastException. The star's click handler
         * uses favoritesDb.isFavorite instead, so the two checks must agree.
         */
        private boolean isFavorite(int recipeId) {
            ArrayList<ArrayList<Object>> allFavorites = favoritesDb.getAllFavorites();
            for (ArrayList<Object> row : allFavorites) {
                int favoriteRecipeId = (Integer) row.get(1);
                if (favoriteRecipeId== recipeId) {
                    return true;  // Recipe is a favorite
                }
            }
            return false;  // Recipe is not a favorite
        }
        @Override
        public int getCount() {
            // Counts recipeNames, so it throws if the list queries the adapter before loadRecipes
            // has run.
            return recipeNames.length;
        }

        @Override
        public Object getItem(int position) {
            // Both methods return the position itself; the item click listener reads recipeIds
            // rather than these values.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated and its child views are cached in its tag. A recycled row
            // reuses the cached views instead of calling findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row, null);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.txtRecipeName);
                holder.timeText = convertView.findViewById(R.id.txtReadyIn);
                holder.imageView = convertView.findViewById(R.id.imgPreview);
                holder.favoriteButton = convertView.findViewById(R.id.imgFavorite);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(recipeNames[position]);
            // The Arabic label is prefixed to the raw time string exactly as stored.
            holder.timeText.setText("وقت الطبخ : " + recipeTimes[position]);
            // Loads the image by name from res/raw. getIdentifier returns 0 when no resource of
            // that name exists.
            int resourceId = context.getResources().getIdentifier(recipeImages[position], "raw", context.getPackageName());
            holder.imageView.setImageResource(resourceId);
            // A new listener is set on every bind and replaces the one left on a recycled row, so
            // the captured position and holder match the row being shown.
            holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int recipeId = recipeIds[position];
                    // Flips the stored state and updates only this row's star. Other rows refresh
                    // their stars on their next bind, through isFavorite.
                    if (favoritesDb.isFavorite(recipeId)) {
                        favoritesDb.removeFavorite(recipeId);
                        holder.favoriteButton.setImageResource(R.drawable.star2);
                        Toast.makeText(v.getContext(), R.string.favorite_off, Toast.LENGTH_SHORT).show();
                    } else {
                        favoritesDb.addFavorite(recipeId);
                        holder.favoriteButton.setImageResource(R.drawable.star);
                        Toast.makeText(v.getContext(), R.string.favorite_on, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Set on every bind, so a recycled row never keeps the previous recipe's star.
            if (isFavorite(recipeIds[position])) {
                holder.favoriteButton.setImageResource(R.drawable.star);  // Favorite
            } else {
                holder.favoriteButton.setImageResource(R.drawable.star2);  // Not a favorite
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        class ViewHolder {
            TextView nameText;
            TextView timeText;
            ImageView imageView;
            ImageView favoriteButton;
        }
    }

    /**
     * doInBackground does nothing, so the entire load happens in onPostExecute on the UI thread.
     * An AsyncTask instance can execute only once, so every reload creates a new task.
     */
    public class LoadRecipesTask extends AsyncTask<Void, Void, Void> {

        LoadRecipesTask() {
            // Runs in the constructor, on the creating thread. While the bar is hidden, isShown is
            // false, so the bar is shown and the alert hidden before the load starts.
            if (!loadingBar.isShown()) {
                loadingBar.setVisibility(View.VISIBLE);
                alertText.setVisibility(View.GONE);
            }
        }

        protected Void doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Void params) {
            // Uses searchQuery as it stands when the task completes, not when it was created.
            loadRecipes(searchQuery);
            // hide the loading bar
            loadingBar.setVisibility(View.GONE);
            // update the content list
            if (recipeIds.length > 0) {
                recipesListView.setVisibility(View.VISIBLE);
                // Setting the adapter again makes the list rebind to the freshly replaced
                // arrays.
                recipesListView.setAdapter(adapter);
            } else {
                recipesListView.setVisibility(View.GONE);
                alertText.setVisibility(View.VISIBLE);
            }
            // Leaves the database closed between loads; the next load depends on it being reopened
            // first.
            dbHelper.close();
        }
    }
}
