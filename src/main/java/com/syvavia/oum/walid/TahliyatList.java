/*
 * Shows a searchable list of recipes read from a local database, with a side drawer that links to
 * other screens, a banner ad and an interstitial ad. onCreate opens both databases and starts a
 * LoadRecipesTask. Three search inputs (the action-bar field, the options-menu SearchView and the
 * in-layout search form) each set searchQuery and start a new task. The task's onPostExecute calls
 * loadRecipes on the main thread to fill the parallel arrays that RecipeAdapter reads by position,
 * and then closes recipeDatabase, so search() and the search button reopen it before loading
 * again. Ads start only inside the Mobile Ads initialization callback, and a RESULT_OK from the
 * detail screen reloads the list.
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
import android.view.MenuInflater;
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
import androidx.annotation.NonNull;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Recipe list screen with search, drawer navigation, a banner and an interstitial. Rows are read
 * into the screen's parallel arrays that its RecipeAdapter reads directly.
 */
public class TahliyatList extends AppCompatActivity {

    ImageView searchToggleImage;
    Button searchButton;
    EditText searchEdit;
    LinearLayout searchForm;
    ListView recipeListView;

    /**
     * Static, so all instances share them. onCreate replaces both each time an instance is
     * created.
     */
    static data.RecipeDatabase recipeDatabase;
    static data.FavoriteStore favoritesDatabase;
    /**
     * Index i of recipeIds and of each String array describes the same result row. loadRecipes
     * rebuilds all four together, so their lengths always match, and recipeIds turns a list
     * position into the id sent to the detail screen.
     */
    int[] recipeIds;
    String[] recipeNames, recipeCookTimes, recipeImageNames;
    TextView alertText;
    /**
     * Raw rows from getRecipes. loadRecipes reads columns 0 to 3 of each row as the id, the name,
     * the image resource name and the cook time.
     */
    ArrayList<ArrayList<Object>> queryResults;
    ProgressBar loadingProgress;
    RecipeAdapter adapter;
    /**
     * The query used by every LoadRecipesTask. It starts empty, resetSearch sets it back to empty,
     * and search() and the search button overwrite it.
     */
    String searchQuery = "";
    /**
     * Search field inside the custom action-bar view. It stays null if that view or the field is
     * missing, and the listener setup checks for this.
     */
    private EditText actionBarSearchEdit;
    private TextView actionBarTitle;
    private boolean busy = false;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;

    // Banner Ad
    private AdView adView;
    /**
     * Assigned only inside the Mobile Ads initialization callback, so it is null until then.
     * getAdSize and createBannerAd run only after that assignment.
     */
    FrameLayout adContainer;

    // Interstitial Ad
    private InterstitialAd interstitialAd;

    // Flag to track if a banner ad has been created
    private boolean bannerCreated = false;

    /**
     * Final and assigned in the constructor because an activity result launcher has to be
     * registered before the activity is started. The list click handler launches it.
     */
    private final ActivityResultLauncher<Intent> detailLauncher;

    public TahliyatList() {
        // Each result from the detail screen is routed to onDetailResult.
        detailLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onDetailResult
        );
    }

    /**
     * Returns the adaptive banner size for a width in dp: container pixels divided by density.
     * The screen width is used when the container has not been laid out yet. Example: 1080 px at
     * density 2.75 gives 392 dp; 720 px at density 3.0 gives 240, which is raised to 320.
     */
    private AdSize getAdSize() {
        float density = getResources().getDisplayMetrics().density;
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = getResources().getDisplayMetrics().widthPixels;
        }

        // The cast truncates toward zero, so a width of 392.7 dp becomes 392.
        int adWidth = (int) (adWidthPixels / density);
        if (adWidth < 320) {
            adWidth = 320;
        }

        // Returns an anchored adaptive size for the current orientation at the computed width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Runs from a post on the container, after a layout pass, so getAdSize can use the measured
     * container width. The size is set on the AdView before loadAd is called.
     */
    private void loadBannerAd() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new BannerAdListener(this));

        adView.loadAd(adRequest);
    }

    private void onDetailResult(ActivityResult result) {
        // Only RESULT_OK reloads the list. Any other result code leaves the current arrays and
        // list as they are.
        if (result.getResultCode() == RESULT_OK) {
            new LoadRecipesTask().execute();
        }
    }

    /**
     * Accepts either the keyboard's search action or a hardware Enter key-down event. Anything
     * else returns false, so the system handles that event as usual.
     */
    private boolean onSearchEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // This local variable hides the field, and search() assigns the trimmed text to the
            // field.
            String searchQuery = actionBarSearchEdit.getText().toString().trim();
            search(searchQuery);
            handled = true;
        }
        return handled;
    }

    /**
     * Clears the container, which removes the placeholder AdView added in the initialization
     * callback. A new AdView tied to this activity takes its place, and loading is deferred to
     * loadBannerAd.
     */
    private void createBannerAd() {
        // Ensure any existing views are removed
        adContainer.removeAllViews();
        // Create the adView
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        adContainer.addView(adView);

        // Load the ad on the container's next UI pass
        adContainer.post(this::loadBannerAd);
    }

    /**
     * Clears the query and reloads through a new task, without calling openDatabase first as
     * search() does.
     */
    private void resetSearch() {
        searchQuery = "";
        new LoadRecipesTask().execute();
    }

    private void search(String searchQuery) {
        // Set the searchQuery to the original value or empty if it's empty
        this.searchQuery = searchQuery.isEmpty() ? "" : searchQuery;
        try {
            // The static helper is normally set in onCreate; this creates one only when the field
            // is null.
            if (recipeDatabase == null) {
                recipeDatabase = new data.RecipeDatabase(this);
            }
            // Needed because every task's onPostExecute closes the database after it loads.
            recipeDatabase.openDatabase();

        } catch (SQLException e) {
            // A failure to open is only logged, and the reload below still starts.
            e.printStackTrace();
        }
        new LoadRecipesTask().execute();
    }

    private void showInterstitial() {
        // The field is null before a load succeeds, after a failed load, and after the ad is
        // dismissed or fails to show, so none of these cases calls show.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Runs on the main thread from onPostExecute. It passes the query and 6 to getRecipes and
     * sizes all four arrays to the row count, so an empty result gives arrays of length zero,
     * which onPostExecute checks. For example, the row ["12", "Name", "img_a ", "30"] gives
     * recipeIds[0] = 12 and recipeImageNames[0] = "img_a".
     */
    public void loadRecipes(String query) {
        // Gets the search results from the database
        queryResults = recipeDatabase.getRecipes(query, 6);
        recipeIds = new int[queryResults.size()];
        recipeNames = new String[queryResults.size()];
        recipeImageNames = new String[queryResults.size()];
        recipeCookTimes = new String[queryResults.size()];
        // Copy each result row into the parallel arrays
        for (int i = 0; i < queryResults.size(); i++) {
            ArrayList<Object> row = queryResults.get(i);
            // Parses the string form of column 0, so a non-numeric value throws
            // NumberFormatException here.
            recipeIds[i] = Integer.parseInt(row.get(0).toString());
            recipeNames[i] = row.get(1).toString();
            // Trimmed because RecipeAdapter uses this value as a resource name when it looks up
            // the preview image.
            recipeImageNames[i] = row.get(2).toString().trim();
            recipeCookTimes[i] = row.get(3).toString();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts Home and finishes this screen, rather than returning to whatever
        // screen is below it in the stack.
        Intent intent = new Intent(TahliyatList.this, Home.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tahliyat_list);

        // Initialize Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Logs the name, description and latency of each mediation adapter, for
                // diagnostics only.
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                // Load the banner ad and interstitial ad after adapter initialization
                adContainer = findViewById(R.id.ad_view_container);
                // A placeholder built with the application context. createBannerAd removes it on
                // the first layout pass.
                adView = new AdView(getApplication());
                adContainer.addView(adView);

                // Add GlobalLayoutListener to ensure the ad is loaded only once
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!bannerCreated) {
                                    bannerCreated = true;
                                    createBannerAd();
                                }
                            }
                        }
                );

                // Load the interstitial ad
                loadInterstitialAd();
            }
        });

        // Find the TextView in the layout to set the category name
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        TextView actionBarTitle = findViewById(getResources().getIdentifier("action_bar_title", "id", getPackageName()));
        actionBarTitle.setText(getString(R.string.tahliyat_category));
        View customView = getSupportActionBar().getCustomView();

        if (customView != null) {
            actionBarSearchEdit = customView.findViewById(R.id.edtSearchBar);
            this.actionBarTitle = customView.findViewById(R.id.action_bar_title);
        }

        if (actionBarSearchEdit != null) {
            actionBarSearchEdit.setOnEditorActionListener(this::onSearchEditorAction);
        }

        // Open or create the database
        recipeDatabase = new data.RecipeDatabase(this);
        favoritesDatabase = new data.FavoriteStore(this);
        adapter = new RecipeAdapter(this);

        // Get references to layout elements
        searchToggleImage = findViewById(R.id.imgSearchNav);
        searchButton = findViewById(R.id.btnSearch);
        searchEdit = findViewById(R.id.edtSearch);
        searchForm = findViewById(R.id.lytSearchForm);
        recipeListView = findViewById(R.id.listRecipes);
        loadingProgress = findViewById(R.id.prgLoading);
        alertText = findViewById(R.id.txtAlert);

        // Prepare and open the databases
        try {
            // createDatabase can throw IOException and either open can throw SQLException. Any of
            // these is only printed, and onCreate continues.
            recipeDatabase.createDatabase();
            recipeDatabase.openDatabase();
            favoritesDatabase.createDatabase();
            favoritesDatabase.openDatabase();
        } catch (IOException | SQLException e) {
            e.printStackTrace();
        }

        // Load the full recipe list to start
        new LoadRecipesTask().execute();

        // List selection
        recipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Debounce flag. After a tap, further taps are ignored for 1000 ms, so a quick double
            // tap launches the detail screen only once.
            private boolean clickEnabled = true;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickEnabled) {
                    clickEnabled = false;

                    Intent i = new Intent(TahliyatList.this, TahliyatDetail.class);
                    // The list position indexes recipeIds directly, because the adapter's
                    // positions are the array indices.
                    i.putExtra("id_for_detail", recipeIds[position]);
                    detailLauncher.launch(i);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 1000);
                }
            }
        });

        // Toggle display of search form on image push
        searchToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the search form. The icon shows nav_down while the form is visible and
                // nav_up while it is hidden.
                if (searchForm.getVisibility() == View.GONE) {
                    searchForm.setVisibility(View.VISIBLE);
                    searchToggleImage.setImageResource(R.drawable.nav_down);
                } else {
                    searchForm.setVisibility(View.GONE);
                    searchToggleImage.setImageResource(R.drawable.nav_up);
                }
            }
        });

        // Populate the list with a new search
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set search query and load the recipe database
                searchQuery = searchEdit.getText().toString();

                try {
                    recipeDatabase.openDatabase();
                } catch (SQLException sqle) {
                    // The exception is rethrown unchanged, so a failure to open propagates out of
                    // the click handler.
                    throw sqle;
                }
                new LoadRecipesTask().execute();
            }
        });

        // Initialize DrawerLayout and ActionBarDrawerToggle
        drawerLayout = findViewById(R.id.activity_main);
        // syncState makes the toolbar indicator match the drawer's current state. Taps on the home
        // button reach the toggle through onOptionsItemSelected.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navigationView = findViewById(R.id.nv);
        // Each screen entry starts a new activity without finishing this one. The tahliyat entry
        // starts another instance of this same screen, which then replaces the static database
        // helpers.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Intent intent;
                int itemId = item.getItemId();
                if (itemId == R.id.homeapp) {
                    intent = new Intent(TahliyatList.this, Home.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.allrecipes) {
                    intent = new Intent(TahliyatList.this, RecipesList.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.atbakcategory) {
                    intent = new Intent(TahliyatList.this, AtbakList.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.halawiyatcategory) {
                    intent = new Intent(TahliyatList.this, HalawiyatList.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.mokabilatcategory) {
                    intent = new Intent(TahliyatList.this, MokabilatList.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.momalahatcategory) {
                    intent = new Intent(TahliyatList.this, MomalahatList.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.tahliyatcategory) {
                    intent = new Intent(TahliyatList.this, TahliyatList.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.grataincategory) {
                    intent = new Intent(TahliyatList.this, GratainList.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.favorites) {
                    intent = new Intent(TahliyatList.this, FavoritesActivity.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.webview) {
                    intent = new Intent(TahliyatList.this, MainActivity.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.webview_halawiyat) {
                    intent = new Intent(TahliyatList.this, HalawiyatMainActivity.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.about) {
                    intent = new Intent(TahliyatList.this, AboutApp.class);
                    startActivity(intent);
                    return true;
                } else if (itemId == R.id.rateMe) {
                    // Opens this app's own market listing, and shows a toast if no app can handle
                    // the market URI.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(TahliyatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (itemId == R.id.contactUs) {
                    // Starts a chooser for an email with a fixed recipient, subject and body. The
                    // string with "" appended is unchanged.
                    Intent intentContact = new Intent(Intent.ACTION_SEND);
                    intentContact.setType("text/email");
                    intentContact.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                    intentContact.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Feedback));
                    intentContact.putExtra(Intent.EXTRA_TEXT, getString(R.string.Dear) + "");
                    startActivity(Intent.createChooser(intentContact, getString(R.string.send_feedback)));
                    return true;
                } else if (itemId == R.id.otherApp1) {
                    try {
                        // Launches the other app if it is installed. Otherwise it opens that app's
                        // market listing, and both intents carry FLAG_ACTIVITY_NEW_TASK.
                        Intent appIntent = getPackageManager().getLaunchIntentForPackage("com.example.otherapp.one");
                        if (appIntent != null) {
                            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            appIntent = new Intent(Intent.ACTION_VIEW);
                            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appIntent.setData(Uri.parse("market://details?id=com.example.otherapp.one"));
                        }
                        startActivity(appIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(TahliyatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (itemId == R.id.otherApp2) {
                    try {
                        Intent appIntent = getPackageManager().getLaunchIntentForPackage("com.example.otherapp.two");
                        if (appIntent != null) {
                            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            appIntent = new Intent(Intent.ACTION_VIEW);
                            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appIntent.setData(Uri.parse("market://details?id=com.example.otherapp.two"));
                        }
                        startActivity(appIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(TahliyatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (itemId == R.id.otherApp3) {
                    try {
                        Intent appIntent = getPackageManager().getLaunchIntentForPackage("com.example.otherapp.three");
                        if (appIntent != null) {
                            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            appIntent = new Intent(Intent.ACTION_VIEW);
                            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appIntent.setData(Uri.parse("market://details?id=com.example.otherapp.three"));
                        }
                        startActivity(appIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(TahliyatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (itemId == R.id.mystore) {
                    try {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                        goToMarket.setData(Uri.parse("market://search?q=pub:Example Developer"));
                        goToMarket.setPackage("com.android.vending");
                        // Checks that an app can handle the intent before starting it. Both the
                        // no-handler case and ActivityNotFoundException show the same toast.
                        if (goToMarket.resolveActivity(getPackageManager()) != null) {
                            startActivity(goToMarket);
                        } else {
                            Toast.makeText(TahliyatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(TahliyatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (itemId == R.id.privacyPolicy) {
                    intent = new Intent(TahliyatList.this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                    return true;
                }
                // Unknown item ids also return true, so the item is still treated as handled.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu_search, menu);

        // Search view
        MenuItem menuItem = menu.findItem(R.id.search);
        // The SearchView comes from the menu item's action view, so search inputs also exist in
        // this menu, not only in onCreate.
        final SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_by));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // If the search query is empty, reset the search to show all recipes
                if (newText.trim().isEmpty()) {
                    resetSearch();  // Call the reset function to load all recipes
                } else {
                    search(newText.trim());
                }
                return true;
            }


            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query.trim());
                // Clearing focus after a submit dismisses the keyboard.
                searchView.clearFocus();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    // Menu options for sharing, exiting and the drawer toggle
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        int id = item.getItemId();
        if (id == R.id.mShare) {
            i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_button));
            startActivity(Intent.createChooser(i, getString(R.string.title_share_button)));
            return true;
        } else if (id == R.id.exit) {
            i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;
        }
        // The drawer toggle is checked only after the items above, and it consumes taps on the
        // home button to open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Interstitial Ad methods
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Requested once, from the Mobile Ads initialization callback.
        InterstitialAd.load(
                this, "ca-app-pub-0000000000000000/1111111111", adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        TahliyatList.this.interstitialAd = interstitialAd;
                        Log.i("TahliyatList", "onAdLoaded");
                        // The interstitial is shown as soon as it loads, so it can appear while
                        // the list is on screen. The full-screen callback is attached right after
                        // the show call.
                        showInterstitial();

                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Clearing the field after dismissal, or after a failure
                                        // to show, means showInterstitial cannot show the same ad
                                        // again.
                                        TahliyatList.this.interstitialAd = null;
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        TahliyatList.this.interstitialAd = null;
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
                        Log.i("TahliyatList", loadAdError.getMessage());
                        // No parameter has this name here, so this clears the outer field.
                        interstitialAd = null;
                    }
                });
    }

    //  Async
    public class LoadRecipesTask extends AsyncTask<Void, Void, Void> {

        LoadRecipesTask() {
            super();

            // Only show the progress bar if it's not already visible
            if (!loadingProgress.isShown()) {
                loadingProgress.setVisibility(View.VISIBLE);
                alertText.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Populate the visible list with the search results
            loadRecipes(searchQuery);
            loadingProgress.setVisibility(View.GONE);

            // Show the list or message if no records
            if (recipeIds.length > 0) {
                recipeListView.setVisibility(View.VISIBLE);
                // Setting the same adapter again makes the list read the newly filled arrays.
                recipeListView.setAdapter(adapter);
            } else {
                recipeListView.setVisibility(View.GONE);
                alertText.setVisibility(View.VISIBLE);
            }

            // Closed after every load, so the next load needs an openDatabase call first.
            recipeDatabase.close();
        }
    }

    /**
     * Inner, so it reads its screen's arrays, and the static favoritesDatabase.
     */
    class RecipeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public RecipeAdapter(Context c) {
            inflater = LayoutInflater.from(c);
            context = c;
        }

        /**
         * Scans every favorite on each call, and getView calls it once per bound row. Column 1
         * holds the recipe id, and the cast to int unboxes it, which throws if the value is not an
         * Integer.
         */
        private boolean isFavorite(int recipeId) {
            for (ArrayList<Object> favorite : favoritesDatabase.getAllFavorites()) {
                int favoriteId = (int) favorite.get(1);
                if (favoriteId == recipeId) {
                    return true;
                }
            }
            return false;
        }

        public int getCount() {
            // Any of the four arrays would give the same count, because loadRecipes sizes them all
            // alike.
            return recipeNames.length;
        }

        public Object getItem(int position) {
            // Returns the position, not row data. Callers use it to index the arrays.
            return position;
        }

        public long getItemId(int position) {
            // The id is the list position, not the recipe id. Callers map a position through
            // recipeIds.
            return position;
        }

        // ViewHolder pattern to store the views of each row type
        class ViewHolder {
            TextView recipeName;
            TextView readyIn;
            ImageView imagePreview;
            ImageView favorite;
        }

        // getView using the ViewHolder pattern
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated only when there is no recycled view. Its child views are
            // cached in a ViewHolder stored as the row's tag, so recycled rows skip the
            // findViewById calls.
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row, null);

                holder = new ViewHolder();
                holder.recipeName = convertView.findViewById(R.id.txtRecipeName);
                holder.readyIn = convertView.findViewById(R.id.txtReadyIn);
                holder.imagePreview = convertView.findViewById(R.id.imgPreview);
                holder.favorite = convertView.findViewById(R.id.imgFavorite);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set values for row
            holder.recipeName.setText(recipeNames[position]);
            // A fixed label comes before the cook time taken from the array.
            holder.readyIn.setText(("وقت الطبخ : " + recipeCookTimes[position]));

            // Preview image is looked up by name among the raw resources
            int resID = context.getResources().getIdentifier(recipeImageNames[position], "raw", context.getPackageName());
            holder.imagePreview.setImageResource(resID);

            // Favorite star
            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int recipeIdForClick = recipeIds[position];

                    // Toggle the favorite state
                    if (favoritesDatabase.isFavorite(recipeIdForClick)) {
                        favoritesDatabase.removeFavorite(recipeIdForClick);
                        holder.favorite.setImageResource(R.drawable.star2);
                        Toast.makeText(v.getContext(), R.string.favorite_off, Toast.LENGTH_SHORT).show();
                    } else {
                        favoritesDatabase.addFavorite(recipeIdForClick);
                        holder.favorite.setImageResource(R.drawable.star);
                        Toast.makeText(v.getContext(), R.string.favorite_on, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Show favorite star
            if (isFavorite(recipeIds[position])) {
                holder.favorite.setImageResource(R.drawable.star);
            } else {
                holder.favorite.setImageResource(R.drawable.star2);
            }
            return convertView;
        }

        /**
         * Only calls the superclass and changes nothing.
         */
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
