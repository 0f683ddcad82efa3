/*
 * Shows a searchable list of recipes from a local recipe database, along with a navigation drawer,
 * banner and interstitial ads, and share and exit menu actions. onCreate creates and opens the
 * database, finds the views and starts a LoadRecipesTask. That task's onPostExecute calls
 * loadRecipes to fill four parallel arrays and then attaches the RecipeRowAdapter, which draws
 * each row from those same arrays. The search button saves the typed text in searchQuery and
 * reopens the database before starting a new task, because each task closes the database when it
 * finishes. Ads start only after MobileAds initialization completes: the banner waits for the
 * first layout pass, and the interstitial is shown as soon as it loads.
 */
package com.syvavia.oum.walid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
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

import data.RecipeDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Screen state is shared between the activity, its inner task and its adapter. onCreate must
 * assign progressBar and alertText before any LoadRecipesTask is constructed, and must assign the
 * database before any load runs.
 */
public class MomalahatList extends AppCompatActivity {

    // creating variables for our list view.
    int[] recipeIds;
    /**
     * These arrays belong to this screen and are shared with its adapter, which indexes them by
     * list position. They are replaced wholesale on every load, and index i in each refers to the same
     * recipe.
     */
    String[] recipeNames;
    /**
     * Resource names, not paths; the adapter resolves each one in the raw resource folder.
     */
    String[] recipeImages;
    /**
     * Cook time text as stored in the row; the adapter puts a fixed label in front of it.
     */
    String[] cookTimes;
    /**
     * Static, so every instance of this screen shares one database object, and each onCreate
     * replaces it with a new one.
     */
    static RecipeDatabase database;
    EditText searchEdit;
    Button searchButton;
    ListView recipesList;
    RecipeRowAdapter adapter;
    /**
     * Rows from the last query, each read by column: 0 is the id, 1 the name, 2 the image name and
     * 3 the cook time.
     */
    ArrayList<ArrayList<Object>> recipeRows;
    ProgressBar progressBar;
    TextView alertText;
    //DrawerLayout
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    LinearLayout searchForm;
    ImageView searchToggleImage;
    /**
     * Starts empty, so the first load passes an empty filter to getRecipes; only the search button
     * changes it.
     */
    String searchQuery = "";

    // --- Banner private field
    private boolean bannerRequested = false;

    /**
     * Builds a new AdView and clears the container first, which removes the placeholder AdView
     * added in the initialization callback. adContainer must already be set, which happens in that
     * callback. The container must also be laid out, so that computeAdSize can read a real width.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdStatusListener(this));
        adView.loadAd(adRequest);
    }

    /** Compute safe adaptive banner size */
    private AdSize computeAdSize() {
        // Width is measured in pixels and converted to density-independent units for the adaptive
        // size. For example, 1080 px at density 2.75 gives 392 units.
        float adWidthPixels;
        DisplayMetrics displayMetrics;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            // On API 30 and up the container's own width is preferred, so a banner in a narrower
            // container is not sized to the whole window.
            adWidthPixels = adContainer.getWidth();
            // A width of 0 means the container has not been measured yet, so the window bounds are
            // used instead.
            if (adWidthPixels == 0) {
                adWidthPixels = bounds.width();
            }
            displayMetrics = getResources().getDisplayMetrics();
        } else {
            displayMetrics = getResources().getDisplayMetrics();
            adWidthPixels = displayMetrics.widthPixels;
        }
        // The cast truncates, so 392.7 becomes 392; the banner never comes out wider than the
        // available space.
        int adWidth = (int) (adWidthPixels / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Assigned only inside the MobileAds initialization callback, so it is null until that
     * callback runs.
     */
    FrameLayout adContainer;
    AdView adView;
    /**
     * Holds a loaded interstitial until it is dismissed or fails to show; null at all other times.
     */
    private InterstitialAd interstitialAd;
    private void showInterstitialAd(){
        // Does nothing while no ad is loaded, so calling it early or after dismissal is harmless.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }
    /**
     * Replaces all four arrays with new ones sized to the query result, so an empty result gives
     * zero-length arrays and no stale rows. The arrays are filled index by index from the same
     * row, which keeps them aligned. An id column that is not numeric makes parseInt throw
     * NumberFormatException.
     */
    public void loadRecipes(String filter){
        recipeRows = database.getRecipes(filter) ;
        recipeIds = new int[recipeRows.size()];
        recipeNames = new String[recipeRows.size()];
        recipeImages = new String[recipeRows.size()];
        cookTimes = new String[recipeRows.size()];
        for(int i=0;i< recipeRows.size();i++){
            ArrayList<Object> row = recipeRows.get(i);
            recipeIds[i] = Integer.parseInt(row.get(0).toString());
            recipeNames[i] = row.get(1).toString();
            // Trimmed because the resource lookup by name needs an exact match, and surrounding
            // spaces would make it find nothing.
            recipeImages[i] = row.get(2).toString().trim();
            cookTimes[i]= row.get(3).toString();
        }

    }
    /**
     * Requested once, from the initialization callback. The ad is stored and shown as soon as it
     * loads, not on a later user action.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/2222222222", adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    Log.i("MomalahatList", loadAdError.getMessage());
                    // After a failure the field stays null, so showInterstitialAd does nothing.
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    Log.i("MomalahatList", "onAdLoaded");
                    // The show call runs before the full-screen callback is attached on the
                    // following line.
                    showInterstitialAd();
                    ad.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the field on dismissal means the same ad is not shown
                                // again.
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
            });
    }
    /**
     * The query runs in onPostExecute on the main thread, not in the background. The task closes
     * the database when it finishes.
     */
    public class LoadRecipesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the calling thread when the task is constructed, before execute. It shows the
         * spinner and hides any earlier "no results" alert, but only if the spinner is not already
         * visible.
         */
        LoadRecipesTask(){
            if(!progressBar.isShown()){
                progressBar.setVisibility(View.VISIBLE);
                alertText.setVisibility(View.GONE);
            }
        }
        @Override
        protected void onPreExecute() {}

        @Override
        protected Void doInBackground(Void... unused) {
            // Does no work; its only role is to let onPostExecute run on the main thread after it.
            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {
            // Reads searchQuery when the task completes, not when it was started.
            loadRecipes(searchQuery);

            progressBar.setVisibility(View.GONE);
            // With no rows the list is hidden and only the alert is shown. With rows the
            // adapter is attached, and getCount then reads the freshly filled arrays.
            if (recipeIds.length > 0) {
                recipesList.setVisibility(View.VISIBLE);
                recipesList.setAdapter(adapter);
            } else {
                recipesList.setVisibility(View.GONE);
                alertText.setVisibility(View.VISIBLE);
            }
            // Every load closes the database, so any later load must reopen it first, as the
            // search button does.
            database.close();
        }
    }

    /**
     * Back always starts Home and finishes this screen, instead of returning to whatever screen
     * came before.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * The order of steps matters: views are found before LoadRecipesTask is constructed, because
     * its constructor reads progressBar and alertText, and the database is created and opened
     * before the task queries it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.momalahat_list);
        // Use a custom layout for the action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

        // The title view comes from the custom action bar layout and is looked up by its name. If
        // no id has that name, getIdentifier returns 0, findViewById returns null, and setText
        // throws.
        int id = getResources().getIdentifier("action_bar_title", "id", getPackageName());
        TextView titleTextView = findViewById(id);
        titleTextView.setText(getString(R.string.momalahat_category));

        // Replaces the shared static database with one bound to this instance.
        database = new RecipeDatabase(this);

        // mapping elements with id
        adapter = new RecipeRowAdapter(this);
        searchToggleImage = findViewById(R.id.imgSearchNav);
        searchButton = findViewById(R.id.btnSearch);
        searchEdit = findViewById(R.id.edtSearch);
        searchForm = findViewById(R.id.lytSearchForm);
        recipesList = findViewById(R.id.listRecipes);
        progressBar = findViewById(R.id.prgLoading);
        alertText = findViewById(R.id.txtAlert);

        try {
            // A failure to create the database is turned into an Error, which aborts onCreate.
            database.createDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            // An open failure is rethrown unchanged, so it also aborts onCreate.
            database.openDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        // The first load uses the initial empty query.
        new LoadRecipesTask().execute();

        // set onItemClick listener to list view.
        recipesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Debounce flag: after one tap, further taps are ignored for 1000 ms, so a quick
            // double tap opens only one detail screen.
            private boolean clickAllowed = true;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickAllowed) {
                    clickAllowed = false;

                    Intent intent = new Intent(MomalahatList.this, MomalahatDetail.class);
                    // The position indexes recipeIds directly. This holds because the adapter's
                    // count is the length of the arrays, and its item id is only the position, not
                    // the recipe id.
                    intent.putExtra("id_for_detail", recipeIds[position]);
                    startActivity(intent);

                    // The flag is reset by a delayed post on the tapped row's view.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickAllowed = true;
                        }
                    }, 1000); // Adjust the delay time as needed
                }
            }
        });

        searchToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the search form between shown and gone, and flips the arrow icon to
                // match.
                if (searchForm.getVisibility() == View.GONE){
                    searchForm.setVisibility(View.VISIBLE);
                    searchToggleImage.setImageResource(R.drawable.nav_down);
                }else {
                    searchForm.setVisibility(View.GONE);
                    searchToggleImage.setImageResource(R.drawable.nav_up);
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query text is captured when the button is pressed and read when the task
                // completes.
                searchQuery = searchEdit.getText().toString();
                try {
                    // Reopens the database, because the previous load closed it in onPostExecute.
                    database.openDatabase();
                } catch (SQLException sqle) {
                    throw sqle;
                }
                new LoadRecipesTask().execute();

            }
        });
        // The callback logs each adapter's status, then sets up the banner container and the
        // interstitial. Ad views are not created before initialization completes.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet()) {
                            AdapterStatus status = statusMap.get(adapterClass);
                            Log.d("MyApp", String.format(
                                            "Adapter name: %s, Description: %s, Latency: %d",
                                            adapterClass,
                                            status.getDescription(),
                                            status.getLatency()));
                        }
                        adContainer = findViewById(R.id.ad_view_container);
                        // Create an AdView and add it to the container.
                        adView = new AdView(getApplication());
                        adContainer.addView(adView);
                        // --- Load banner after layout is fully ready ---
                        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (!bannerRequested) {
                                            bannerRequested = true;
                                            loadBannerAd();
                                        }
                                    }
                                }
                        );


                        // Requested right after initialization, so an interstitial can appear soon
                        // after the screen opens.
                        loadInterstitialAd();
                    }
                });
        //DrawerLayout
        drawerLayout = findViewById(R.id.activity_main);
        // The toggle links the drawer to the action bar's home button; syncState sets the drawer
        // icon to match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.Open,R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = findViewById(R.id.nv);
        // Each known item either starts a screen or opens an external intent. Item ids that are
        // not listed do nothing but are still reported as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                Intent intent;
                if (id == R.id.homeapp) {
                    intent = new Intent(MomalahatList.this, Home.class);
                    startActivity(intent);
                } else if (id == R.id.allrecipes) {
                    intent = new Intent(MomalahatList.this, RecipesList.class);
                    startActivity(intent);
                }else if (id == R.id.halawiyatcategory) {
                    intent = new Intent(MomalahatList.this, HalawiyatList.class);
                    startActivity(intent);
                }else if (id == R.id.momalahatcategory) {
                    // Starts another instance of this same screen on top of the current one.
                    intent = new Intent(MomalahatList.this, MomalahatList.class);
                    startActivity(intent);
                }else if (id == R.id.webview) {
                        intent = new Intent(MomalahatList.this, MainActivity.class);
                        startActivity(intent);
                    }
                else if (id == R.id.webview_halawiyat) {
                    intent = new Intent(MomalahatList.this, HalawiyatMainActivity.class);
                    startActivity(intent);
                }else if (id == R.id.about) {
                    intent = new Intent(MomalahatList.this, AboutApp.class);
                    startActivity(intent);
                }else if (id == R.id.rateMe) {
                    // Opens this app's own store listing by package name; if no app can handle the
                    // market link, a toast is shown instead of crashing.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MomalahatList.this,
                                R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                }else if (id == R.id.contactUs) {
                    // Sends feedback through a chooser, so the user picks the mail app; the
                    // subject and greeting text come from string resources.
                    Intent feedbackEmail = new Intent(Intent.ACTION_SEND);
                    feedbackEmail.setType("text/email");
                    feedbackEmail.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@recipes.example" });
                    feedbackEmail.putExtra(Intent.EXTRA_SUBJECT, MomalahatList.this.getString(R.string.Feedback));
                    feedbackEmail.putExtra(Intent.EXTRA_TEXT,  "" + getString(R.string.Dear));
                    startActivity(Intent.createChooser(feedbackEmail, MomalahatList.this.getString(R.string.send_feedback)));
                }else if (id == R.id.otherApp1) {
                    try {
                        Intent goToMarket;
                        // The same pattern repeats for each partner app: open it if it is
                        // installed and has a launch intent, otherwise open its store page. Either
                        // start can throw ActivityNotFoundException, which shows a toast.
                        Intent intents = MomalahatList.this.getPackageManager()
                                .getLaunchIntentForPackage("com.example.otherapp1");
                        if (intents != null) {
                            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // We found the activity now start the activity
                            goToMarket = intents;
                        } else {
                            // Bring user to the market
                            goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            goToMarket.setData(Uri.parse("market://details?id=" +"com.example.otherapp1"));
                        }
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MomalahatList.this,
                                R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                }else if (id == R.id.otherApp2) {
                    try {
                        Intent goToMarket;
                        Intent intents = MomalahatList.this.getPackageManager()
                                .getLaunchIntentForPackage("com.example.otherapp2");
                        if (intents != null) {
                            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // We found the activity now start the activity
                            goToMarket = intents;
                        } else {
                            // Bring user to the market
                            goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            goToMarket.setData(Uri.parse("market://details?id=" +"com.example.otherapp2"));
                        }
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MomalahatList.this,
                                R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                }else if (id == R.id.otherApp3) {
                    try {
                        Intent goToMarket;
                        Intent intents = MomalahatList.this.getPackageManager()
                                .getLaunchIntentForPackage("com.example.otherapp3");
                        if (intents != null) {
                            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // We found the activity now start the activity
                            goToMarket = intents;
                        } else {
                            // Bring user to the market
                            goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            goToMarket.setData(Uri.parse("market://details?id=" +"com.example.otherapp3"));
                        }
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MomalahatList.this,
                                R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                }else if (id == R.id.otherApp4) {
                    try {
                        Intent goToMarket;
                        Intent intents = MomalahatList.this.getPackageManager()
                                .getLaunchIntentForPackage("com.example.otherapp4");
                        if (intents != null) {
                            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // We found the activity now start the activity
                            goToMarket = intents;
                        } else {
                            // Bring user to the market
                            goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            goToMarket.setData(Uri.parse("market://details?id=" +"com.example.otherapp4"));
                        }
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MomalahatList.this,
                                R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                }else if (id == R.id.otherApp5) {
                    try {
                        Intent goToMarket;
                        Intent intents = MomalahatList.this.getPackageManager()
                                .getLaunchIntentForPackage("com.example.otherapp5");
                        if (intents != null) {
                            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // We found the activity now start the activity
                            goToMarket = intents;
                        } else {
                            // Bring user to the market
                            goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            goToMarket.setData(Uri.parse("market://details?id=" +"com.example.otherapp5"));
                        }
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MomalahatList.this,
                                R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                }else if (id == R.id.mystore) {
                    // Opens a store search for the publisher's apps; failure is handled the same
                    // way as the other store links.
                    Intent viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://search?q=pub:Example Publisher"));
                    try {
                        startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MomalahatList.this,
                                R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                }else if (id == R.id.privacyPolicy) {
                    try {
                        // The policy page is opened with a view intent, and the failure toast
                        // reuses the store-failure message.
                        Uri uri = Uri.parse("http://policy.example/privacy");
                        Intent openUrl = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(openUrl);

                    } catch (ActivityNotFoundException activityNotFound) {
                        Toast.makeText(MomalahatList.this,
                                R.string.couldnt_launch_market,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Returns true for every item, marking the selection as handled; the drawer is not
                // closed here.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.option_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.mShare) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_button));
            sendIntent.setType("text/plain");

            intent = Intent.createChooser(sendIntent, getString(R.string.title_share_button));
            startActivity(intent);
            return true;

        } else if (id == R.id.exit) {

            // Exit only brings up the device home screen; this activity is not finished.
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        else if(drawerToggle.onOptionsItemSelected(item))
            return true;

        else return super.onOptionsItemSelected(item);

    }

    /**
     * Row data comes from the outer screen's arrays, not from fields of the adapter. Those
     * arrays must be filled before the adapter is attached to a list.
     */
    class RecipeRowAdapter extends BaseAdapter {
        /**
         * Fetched once in the constructor and reused for every row that has to be inflated.
         */
        private LayoutInflater inflater;
        private Context context;

        public RecipeRowAdapter(Context c) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(c);
            context = c;
        }

        @Override
        public int getCount() {
            // Uses the length of the names array; all four arrays have the same length, since
            // loadRecipes sizes them from one row count.
            return recipeNames.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not recipe data; callers look rows up through the outer
            // arrays.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position, so the id passed to click listeners is not the recipe
            // id.
            return position;
        }

        // This function is called to show each view item
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder will buffer the assess to the individual fields of the row
            // layour.
            RowViewHolder holder;
            // When convertView is not null we can reuse it directly; there is no
            // need to re-inflate it.

            if (convertView == null) {
                // A recycled view is reused as it is; a new row is inflated only when the list has
                // none to offer.
                convertView = inflater.inflate(R.layout.row, null);
                // Creates a ViewHolder
                holder = new RowViewHolder();
                holder.nameView = convertView.findViewById(R.id.txtRecipeName);
                holder.timeView = convertView.findViewById(R.id.txtReadyIn);
                holder.imageView = convertView.findViewById(R.id.imgPreview);
                // The holder is stored on the row, so reusing a view skips the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (RowViewHolder) convertView.getTag();
            }
            holder.nameView.setText(recipeNames[position]);
            // A fixed label followed by the cook time text for this position.
            holder.timeView.setText("وقت الطبخ : " + cookTimes[position]);
            // Finds a raw resource by the stored image name; getIdentifier returns 0 when no
            // resource has that name.
            int idOfTheImage = context.getResources().getIdentifier(recipeImages[position], "raw", context.getPackageName());
            holder.imageView.setImageResource(idOfTheImage);

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Caches the three row views found in a freshly inflated row.
         */
        class RowViewHolder {
            TextView nameView;
            TextView timeView;
            ImageView imageView;
        }
    }

}
