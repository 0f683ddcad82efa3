/*
 * Shows one recipe category as a searchable list, with a banner ad, an interstitial ad, a
 * navigation drawer and a favorite toggle on each row. The search paths set the shared query field
 * and then start a LoadRecipesTask. Its onPostExecute calls loadRecipes, which copies the database
 * rows into four parallel arrays. It then attaches RecipeAdapter, whose rows read those arrays by
 * position, and finally closes the recipe database, so searchRecipes and the search button reopen
 * it before starting another task. Tapping a row opens the detail screen through resultLauncher,
 * and a RESULT_OK return reloads the list. Ads are set up only after the Mobile Ads SDK reports
 * that initialization is complete.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import data.FavoriteStore;
import data.RecipeDatabase;

/**
 * Category list screen. The two stores are static, so any new instance of this screen replaces
 * them; the recipe arrays are the screen's own. The inner RecipeAdapter reads them directly.
 */
public class MokabilatList extends
        AppCompatActivity {

    /**
     * searchRecipes builds a new RecipeDatabase here only when this field is still null; otherwise
     * it reuses whatever store the latest onCreate assigned.
     */
    static RecipeDatabase recipeDatabase;
    /**
     * RecipeAdapter reads and writes this store directly, both when it draws the star icons and
     * when a star is tapped.
     */
    static FavoriteStore favoriteStore;

    /**
     * Parallel arrays: index i of each one belongs to the same recipe and to list position i.
     * loadRecipes rebuilds all four together, so they keep equal lengths.
     */
    int[] recipeIds;
    String[] recipeNames, recipeImages, cookTimes;

    /**
     * Replaced by setupAdView. The first AdView, added in the initialization callback, is removed
     * from adContainer when setupAdView clears it.
     */
    private AdView adView;
    /**
     * Assigned only inside the Mobile Ads initialization callback, so it stays null until that
     * callback runs; createAdSize and setupAdView both read it.
     */
    FrameLayout adContainer;

    ImageView searchNavIcon;
    Button searchButton;

    /**
     * The search field inside the screen's layout, read by searchButton.
     */
    EditText searchEdit;
    /**
     * The search field inside the custom action bar view; it stays null when that view has no such
     * field.
     */
    private EditText edtSearchBar;

    LinearLayout searchForm;
    ListView recipeList;
    ProgressBar progressBar;
    TextView alertText;
    private TextView txtActionBarTitle;

    /**
     * The rows from the last query. They are kept after loadRecipes has copied them into the
     * arrays.
     */
    ArrayList<ArrayList<Object>> rows;

    RecipeAdapter adapter;

    /**
     * Shared search text. A LoadRecipesTask reads it when onPostExecute runs, not when the task is
     * created, so the loaded results match whatever value the field holds at that moment.
     */
    String query = "";
    /**
     * The global layout listener fires on every layout pass; this flag makes setupAdView run only
     * on the first pass after initialization.
     */
    private boolean adRequested = false;

    private DrawerLayout activity_main;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private NavigationView nv;

    /**
     * Holds a loaded interstitial until it is dismissed or fails to show. Null means there is
     * nothing to show.
     */
    private InterstitialAd mInterstitialAd;

// Full-Screen Ad
public void loadInterstitialAd() {

    // Loading is asynchronous and the outcome arrives in the callback below. A successful load is
    // shown at once, and a failed load only logs the message.
    InterstitialAd.load(
            this,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            new AdRequest.Builder().build(),
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    Log.i("TahliyatList", "onAdLoaded");
                    // The ad is presented as soon as it loads. showInterstitialAd does nothing
                    // while mInterstitialAd is null.
                    showInterstitialAd();
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mInterstitialAd = null;
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mInterstitialAd = null;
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
                    Log.i("TahliyatList", loadAdError.getMessage());
                    // A failed load leaves no ad to show, and this callback does not request
                    // another one.
                    mInterstitialAd = null;
                }
            }
    );
}

    /**
     * Only called from onAdLoaded. The null check also covers the moment after a dismissal has
     * cleared the reference.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }

    /**
     * Runs the query on the calling thread and sizes every array to the result count. An empty
     * result gives zero-length arrays rather than null, so getCount returns 0 and onPostExecute
     * shows the alert text.
     */
    public void loadRecipes(String query) {
        // Each row holds id, name, image name and cooking time
        rows = recipeDatabase.getRecipes(query, 4);
        recipeIds = new int[rows.size()];
        recipeNames = new String[rows.size()];
        recipeImages = new String[rows.size()];
        cookTimes = new String[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            ArrayList<Object> data = rows.get(i);
            // The id goes through toString and parseInt, so the column may come back as a number
            // or as text. A non-numeric value throws NumberFormatException.
            recipeIds[i]=Integer.parseInt( data.get(0).toString());
            recipeNames[i]= data.get(1).toString();
            // Trimmed because getView passes this name to getIdentifier as a raw resource name,
            // where surrounding spaces would not match; for example " soup " becomes "soup".
            recipeImages[i]= data.get(2).toString().trim();
            cookTimes[i]= data.get(3).toString();
        }
    }


    // Reload the list when the detail screen returns RESULT_OK
    private void onDetailResult(ActivityResult result) {
        // Any other result code, including the cancel result from pressing Back, leaves the
        // current list as it is.
        if (result.getResultCode() == RESULT_OK) {
            new LoadRecipesTask().execute();
        }
    }
    /**
     * Registered as a field initializer, which runs before onCreate. The Activity Result API
     * requires registration before the activity is started.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onDetailResult(result)
    );

    /**
     * Returning true consumes the action. Returning false lets the EditText handle the key
     * normally. The event is null for IME actions, which is why it is null-checked before its key
     * code is read.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Check if the action is either a search action or an "Enter" key press
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Trimmed before searching, so "  cake " searches for "cake".
            String query = edtSearchBar.getText().toString().trim();
            searchRecipes(query);
            return true;
        }
        return false;
    }

    // Adaptive Ad
    private AdSize createAdSize() {
        // The container's width in pixels is 0 before it is laid out, which is why the screen
        // width is used as a fallback.
        float adWidthPixels = adContainer.getWidth();
        // A container that has not been laid out yet reports width 0.
        if (adWidthPixels == 0) {
            adWidthPixels = getResources().getDisplayMetrics().widthPixels;
        }
        // Dividing pixels by density gives dp, and the int cast truncates the result. For example,
        // 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / getResources().getDisplayMetrics().density);
        // For example, a 600 px container at density 2.0 gives 300 dp, which is raised to 320.
        adWidth = adWidth < 320 ? 320 : adWidth; // Ensure the ad is at least 320dp wide
        // The SDK picks the banner height for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setupAdView() {
        // Clears any earlier AdView, including the one added during initialization, so the
        // container holds only the new banner.
        adContainer.removeAllViews();
        adView = new AdView(this); // Recreate the AdView
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainer.addView(adView);

        // Posting runs loadBannerAd later on the UI thread, after the layout pass that triggered
        // this call, so createAdSize reads a laid-out container width.
        adContainer.post(this::loadBannerAd);
    }

    /**
     * The size is set before loadAd is called, which is why createAdSize runs first.
     */
    private void loadBannerAd() {
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdVisibilityListener adVisibilityListener = new AdVisibilityListener(this);
        adView.setAdListener(adVisibilityListener);
        adView.loadAd(adRequest);
    }

    /**
     * Clears the shared query and starts a reload. getRecipes then receives the empty string.
     */
    private void loadAllRecipes() {
        query = ""; // Empty query to load all recipes
        new LoadRecipesTask().execute();
    }

    private void searchRecipes(String  query) {
        this.query = query.isEmpty() ? "" : query; // Adjust query accordingly
        try {
            // Creates the store only if it is still null. The database is reopened because each
            // LoadRecipesTask closes it when it finishes. An SQLException is printed and the task
            // still starts.
            if(recipeDatabase == null)recipeDatabase = new RecipeDatabase(this);
            recipeDatabase.openDatabase();
        }catch (SQLException e){
            e.printStackTrace();
        }
        new LoadRecipesTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mokabilat_list);

        // init ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Logs each adapter's description and latency from the SDK's initialization
                // status.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                // The banner setup lives inside this callback, so no AdView exists until
                // initialization completes.
                adContainer = findViewById(R.id.ad_view_container);
                adView = new AdView(getApplication());
                adContainer.addView(adView);

                // The listener stays registered after the first pass; adRequested turns every
                // later call into a no-op.
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!adRequested) {
                            adRequested = true;
                            setupAdView();
                        }
                    }
                });

                // Load interstitial Ad
                    loadInterstitialAd();
            }
        });


        // init actionbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Swaps in the custom action bar layout. The title and the search field are then looked up
        // inside it.
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // The title view is found by its resource name through getIdentifier, which returns 0 when
        // no id has that name.
        TextView actionBarTitle = findViewById(getResources().getIdentifier("action_bar_title", "id", getPackageName()));
        actionBarTitle.setText(getString(R.string.mokabilat_category)); // Set title dynamically


        View actionBarView = getSupportActionBar().getCustomView();
        // The custom view may lack either view, so both lookups are guarded, and the editor
        // listener is attached only when the search field exists.
        if (actionBarView != null) {
            edtSearchBar = actionBarView.findViewById(R.id.edtSearchBar);
            txtActionBarTitle = actionBarView.findViewById(R.id.action_bar_title);
        }
        if (edtSearchBar != null) {
            edtSearchBar.setOnEditorActionListener(this::onSearchEditorAction);
        }

        // init UI
        recipeDatabase = new RecipeDatabase(this);
        favoriteStore = new FavoriteStore(this);
        // The adapter is created before any data exists. It is attached only in onPostExecute,
        // after loadRecipes has filled the arrays it reads.
        adapter = new RecipeAdapter(this);
        searchNavIcon = findViewById(R.id.imgSearchNav);
        searchButton = findViewById(R.id.btnSearch);
        searchEdit = findViewById(R.id.edtSearch);
        searchForm = findViewById(R.id.lytSearchForm);
        recipeList = findViewById(R.id.listRecipes);
        progressBar = findViewById(R.id.prgLoading);
        alertText = findViewById(R.id.txtAlert);
        try {
            // These calls can throw SQLException or IOException. Either one is only printed, and
            // the first LoadRecipesTask below still runs.
            recipeDatabase.createDatabase();
            recipeDatabase.openDatabase();
            favoriteStore.createDatabase();
            favoriteStore.openDatabase();
        } catch (SQLException | IOException e) {
            e.printStackTrace();
        }
        // The first load starts here, after both stores have been created and opened.
        new LoadRecipesTask().execute();
        recipeList.setOnItemClickListener(new ListView.OnItemClickListener() {
            // This flag belongs to this one listener. A second tap within 1000 ms of the first is
            // ignored, so a quick double tap launches the detail screen only once.
            private boolean clickEnabled = true; // Flag to enable/disable click events

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickEnabled) {
                    clickEnabled = false; // Disable click events temporarily
                    Intent i = new Intent(MokabilatList.this, MokabilatDetail.class);
                    // position indexes recipeIds directly, because the adapter draws its rows in
                    // the same array order.
                    i.putExtra("id_for_detail", recipeIds[position]);
                    // Launched for a result, so onDetailResult can reload the list when the detail
                    // screen returns RESULT_OK.
                    resultLauncher.launch(i);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 1000 ms after the tap through the row view's message queue.
                            clickEnabled = true; // Re-enable click events after a delay
                        }
                    }, 1000);
                }
            }
        });
//*****************************************************************************
        searchNavIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the search form, and switches the arrow icon to match.
                if (searchForm.getVisibility() == View.GONE) {
                    searchForm.setVisibility(View.VISIBLE);
                    searchNavIcon.setImageResource(R.drawable.nav_down);
                } else {
                    searchForm.setVisibility(View.GONE);
                    searchNavIcon.setImageResource(R.drawable.nav_up);
                }
            }
        });
//*****************************************************************************
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The in-layout field's text is used as typed, without trimming.
                query = searchEdit.getText().toString();
                try{
                    // Reopened because the previous task closed the database. An SQLException here
                    // propagates out of the click handler.
                    recipeDatabase.openDatabase();
                }catch (SQLException e){
                    throw e;
                }
                new LoadRecipesTask().execute();
            }
        });
//*****************************************************************************
        //Drawer Menu Data
        activity_main = findViewById(R.id.activity_main);
        // The toggle ties the drawer to the home button. syncState sets the indicator to match
        // whether the drawer is open or closed.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, activity_main, R.string.Open, R.string.Close);
        activity_main.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nv = findViewById(R.id.nv);
        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Items that open a screen only build an intent here, which the shared
                // startActivity below launches. Store, feedback and other-app items start their
                // own intents and return at once.
                int id = item.getItemId();
                Intent intent = null;
                if (id == R.id.homeapp) {
                    intent = new Intent(MokabilatList.this, Home.class);
                } else if (id == R.id.allrecipes) {
                    intent = new Intent(MokabilatList.this, RecipesList.class);
                } else if (id == R.id.atbakcategory) {
                    intent = new Intent(MokabilatList.this, AtbakList.class);
                } else if (id == R.id.halawiyatcategory) {
                    intent = new Intent(MokabilatList.this, HalawiyatList.class);
                } else if (id == R.id.mokabilatcategory) {
                    intent = new Intent(MokabilatList.this, MokabilatList.class);
                } else if (id == R.id.momalahatcategory) {
                    intent = new Intent(MokabilatList.this, MomalahatList.class);
                } else if (id == R.id.tahliyatcategory) {
                    intent = new Intent(MokabilatList.this, TahliyatList.class);
                } else if (id == R.id.grataincategory) {
                    intent = new Intent(MokabilatList.this, GratainList.class);
                } else if (id == R.id.favorites) {
                    intent = new Intent(MokabilatList.this, FavoritesActivity.class);
                } else if (id == R.id.webview) {
                    intent = new Intent(MokabilatList.this, com.syvavia.oum.walid.webview.ui.activities.MainActivity.class);
                } else if (id == R.id.webview_halawiyat) {
                    intent = new Intent(MokabilatList.this, com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatMainActivity.class);
                } else if (id == R.id.about) {
                    intent = new Intent(MokabilatList.this, AboutApp.class);
                } else if (id == R.id.rateMe) {
                    // Opens the store page for this app's own package. The catch shows a toast
                    // when no app can handle market links.
                    Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MokabilatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (id == R.id.contactUs) {
                    // Sends through a chooser, so the user picks which app composes the message.
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/email");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Feedback));
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Dear));
                    Intent chooser = Intent.createChooser(intent, getString(R.string.send_feedback));
                    startActivity(chooser);
                    return true;
                } else if (id == R.id.otherApp1) {
                    // getLaunchIntentForPackage returns null when the package is not installed,
                    // and that case opens its store page instead.
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.example.otherapp.one");
                    if (LaunchIntent != null) {
                        // We found the activity now start the activity
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        // Otherwise open its market page
                        LaunchIntent = new Intent(Intent.ACTION_VIEW);
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LaunchIntent.setData(Uri.parse("market://details?id=" + "com.example.otherapp.one"));
                    }
                    try {
                        startActivity(LaunchIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MokabilatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (id == R.id.otherApp2) {
                    // Same pattern as the item above: launch the app if it is installed, otherwise
                    // open its store page.
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.example.otherapp.two");
                    if (LaunchIntent != null) {
                        // We found the activity now start the activity
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        // Otherwise open its market page
                        LaunchIntent = new Intent(Intent.ACTION_VIEW);
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LaunchIntent.setData(Uri.parse("market://details?id=" + "com.example.otherapp.two"));
                    }
                    try {
                        startActivity(LaunchIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MokabilatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (id == R.id.otherApp3) {
                    // Same pattern again for the third app.
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.example.otherapp.three");
                    if (LaunchIntent != null) {
                        // We found the activity now start the activity
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        // Otherwise open its market page
                        LaunchIntent = new Intent(Intent.ACTION_VIEW);
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LaunchIntent.setData(Uri.parse("market://details?id=" + "com.example.otherapp.three"));
                    }
                    try {
                        startActivity(LaunchIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MokabilatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (id == R.id.mystore) {
                    try {
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                        storeIntent.setData(Uri.parse("market://search?q=pub:Sample Studio"));
                        // Restricting the intent to one package and checking resolveActivity first
                        // means the toast appears when that package is missing. Without that
                        // check, startActivity would be tried.
                        storeIntent.setPackage("com.android.vending");

                        if (storeIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(storeIntent);
                        } else {
                            Toast.makeText(MokabilatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MokabilatList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (id == R.id.privacyPolicy) {
                    intent = new Intent(MokabilatList.this, PrivacyPolicyActivity.class);
                }

                // Every path ends in true, so any item, even an id with no match, is reported as
                // handled.
                if (intent != null) {
                    startActivity(intent);
                    return true;
                }

                return true;
            }
        });
//*****************************************************************************
    }

    @Override
    public void onBackPressed() {
        // Back always starts Home and finishes this screen, instead of returning to whatever
        // screen came before it.
        startActivity(new Intent(MokabilatList.this, Home.class));
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The search menu item's action view is the AppCompat SearchView, which is cast here.
        getMenuInflater().inflate(R.menu.option_menu_search, menu);
        MenuItem searchviewItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchviewItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_by));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Every change to the text starts a query. Clearing the field reloads the full
                // list through loadAllRecipes.
                if (query.trim().isEmpty()) {
                    // Load all recipes when search query is empty
                    loadAllRecipes();
                } else {
                    searchRecipes(query.trim());
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Submitting runs the search with the final trimmed text, then removes focus from
                // the view.
                searchRecipes(newText.trim());
                searchView.clearFocus();
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent myintent;
        // Share and exit are handled here. Any other item, including the home button, is first
        // offered to the drawer toggle.
        switch (item.getItemId()) {

            case R.id.mShare:
                myintent = new Intent(android.content.Intent.ACTION_SEND);
                myintent.setType("text/plain");
                myintent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_button));
                startActivity(Intent.createChooser(myintent, getString(R.string.title_share_button)));
                return true;

            case R.id.exit:
                // Brings up the device home screen. This activity is not finished here.
                myintent = new Intent(Intent.ACTION_MAIN);
                myintent.addCategory(Intent.CATEGORY_HOME);
                myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myintent);
                return true;
        }
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the arrays of its screen. getCount follows recipeNames.length, so
     * loadRecipes must have run before this adapter is attached.
     */
    class RecipeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private Context context;

        /**
         * Caches a row's child views in the view's tag, so a recycled row skips the findViewById
         * calls.
         */
        class RowHolder {

            TextView name, time;

            ImageView preview, favorite;

        }

        public RecipeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Scans the full favorites list on every call, comparing element 1 of each entry with the
         * id. The cast requires that element to be an Integer. getView calls this once for each
         * row it binds.
         */
        private boolean isFavorite(int id) {
            final ArrayList<ArrayList<Object>> items = favoriteStore.getAllFavorites();
            for (ArrayList<Object> subItem : items) {
                if ((int) subItem.get(1) == id)
                    return true;
            }
            return false;
        }

        @Override
        public int getCount() {
            return recipeNames.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a recipe. The click handler reads
            // recipeIds[position] to get the id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RowHolder rowHolder;
            // convertView is null when a fresh row is needed. Otherwise the recycled row is
            // rebound, and its holder comes from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row, null);
                rowHolder = new RowHolder();
                rowHolder.name = convertView.findViewById(R.id.txtRecipeName);
                rowHolder.time = convertView.findViewById(R.id.txtReadyIn);
                rowHolder.preview = convertView.findViewById(R.id.imgPreview);
                rowHolder.favorite = convertView.findViewById(R.id.imgFavorite);
                convertView.setTag(rowHolder);
            } else rowHolder = (RowHolder) convertView.getTag();
            rowHolder.name.setText(recipeNames[position]);
            // Label text followed by the cooking time of the same position.
            rowHolder.time.setText("وقت الطبخ : " + cookTimes[position]); // Arabic Text
            // getIdentifier returns 0 when no raw resource has this name.
            int resID = context.getResources().getIdentifier(recipeImages[position], "raw", context.getPackageName());
            rowHolder.preview.setImageResource(resID);

            // A new listener is set on every bind and captures the current position. A recycled
            // row therefore toggles the recipe it now shows, not the one it showed before.
            rowHolder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = recipeIds[position];
                    int toastText;
                    // The toggle checks membership through favoriteStore.isFavorite and updates
                    // only the tapped row's icon, without reloading the list.
                    if (favoriteStore.isFavorite(id)) {
                        favoriteStore.removeFavorite(id);
                        rowHolder.favorite.setImageResource(R.drawable.star2);
                        toastText = R.string.favorite_off;
                    } else {
                        favoriteStore.addFavorite(id);
                        rowHolder.favorite.setImageResource(R.drawable.star);
                        toastText = R.string.favorite_on;
                    }
                    Toast.makeText(view.getContext(), toastText, Toast.LENGTH_SHORT).show();
                }
            });
            // Set on every bind because a recycled row may still show the previous recipe's star.
            if (isFavorite(recipeIds[position]))
                rowHolder.favorite.setImageResource(R.drawable.star);
            else
                rowHolder.favorite.setImageResource(R.drawable.star2);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * AsyncTask instances run only once, which is why each reload constructs a new task.
     */
    public class LoadRecipesTask extends AsyncTask<Void, Void, Void> {
        LoadRecipesTask() {
            // Runs on the thread that constructs the task, before execute. The alert is hidden
            // only when the progress bar was not already showing.
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
                alertText.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // No work happens off the UI thread here; the query itself runs in onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Reads the query field as it stands now, so the most recent search text is what gets
            // loaded.
            loadRecipes(query);
            progressBar.setVisibility(View.GONE);
            if (recipeIds.length > 0) {
                recipeList.setVisibility(View.VISIBLE);
                // Setting the adapter again makes the list call getCount and getView on the new
                // arrays.
                recipeList.setAdapter(adapter);
            } else {
                recipeList.setVisibility(View.GONE);
                alertText.setVisibility(View.VISIBLE);

            }
            // This close is why searchRecipes and the search button reopen the database before
            // they start the next task.
            recipeDatabase.close();
        }

    }

}
