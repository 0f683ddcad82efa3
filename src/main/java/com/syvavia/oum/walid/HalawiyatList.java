/*
 * Shows a searchable list of recipes read from a local RecipeDatabase, along with a banner ad, an
 * interstitial ad and a navigation drawer. onCreate creates and opens the database, then starts a
 * RecipeLoadTask. That task's onPostExecute calls loadRecipes with the current searchQuery, which
 * refills four parallel arrays, and then sets the inner RecipeAdapter on the list; the adapter
 * reads those arrays directly. Because each load closes the database, the search button reopens it
 * before starting another task. Ads start only after MobileAds initialization completes: the
 * banner is requested on the first layout of its container, and the interstitial is shown as soon
 * as it loads. Tapping a row opens HalawiyatDetail with that row's recipe id, while the drawer and
 * option menu items launch other screens or outside apps.
 */
package com.syvavia.oum.walid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import data.RecipeDatabase;

/**
 * The view fields are assigned in onCreate so the load task, the listeners and the adapter can all
 * reach them, while adContainer is assigned later, inside the MobileAds initialization callback.
 */
public class HalawiyatList extends AppCompatActivity {
    ImageView searchToggleImage;
    Button searchButton;
    EditText searchInput;
    LinearLayout searchForm;
    ListView recipeListView;
    ProgressBar progressBar;
    TextView alertText;

    /**
     * Static, so one reference is shared by every instance of this class, and each onCreate
     * assigns a new RecipeDatabase to it.
     */
    static RecipeDatabase database;
    /**
     * Rows returned by getRecipes; loadRecipes reads the first four entries of each row as id,
     * name, image name and time, in that order.
     */
    ArrayList<ArrayList<Object>> recipes;
    /**
     * recipeIds, recipeNames, recipeImages and recipeTimes are parallel: index i of each describes
     * the same recipe. They belong to this screen, so another instance's load leaves them alone;
     * its RecipeAdapter reads them, and loadRecipes always replaces all four together.
     */
    int[] recipeIds;
    String[] recipeNames;
    String[] recipeImages;
    String[] recipeTimes;
    /**
     * Created once in onCreate and set on the list again after each load, instead of being
     * rebuilt.
     */
    RecipeAdapter adapter;
    /**
     * The global layout listener stays registered and fires on every layout pass, so this flag is
     * what limits the banner request to the first pass.
     */
    private boolean adRequested = false;
    /** The banner ad. */
    private AdView adView;

    /** The container that holds the banner ad. */
    FrameLayout adContainer;
    /** The interstitial ad. */
    private InterstitialAd interstitialAd;
    /**
     * Read by each RecipeLoadTask only when it posts its result, and changed only by the search
     * button, so the first load in onCreate uses this initial value.
     */
    String searchQuery = "";
    private DrawerLayout drawerLayout;
    private  NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Converts a pixel width to dp by dividing by the screen density, then asks for an anchored
     * adaptive banner of that width. For example, 1080 px at density 2.75 gives 392.7, which the
     * int cast truncates to 392 dp. On Android R and later the container's own width is used; on
     * older versions the full display width is used.
     */
    private AdSize computeAdSize(){
        float adWidthPixels;
        float density;
        int adWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            Rect bounds = this.getWindowManager().getCurrentWindowMetrics().getBounds();
            // Calculate the ad size using the full width of the ad container.
            adWidthPixels = adContainer.getWidth();

            // The container reports 0 before it has been measured, so the window bounds width is
            // used instead.
            if (adWidthPixels == 0) {
                adWidthPixels = bounds.width();
            }
            density = displayMetrics.density;
            adWidth = (int) (adWidthPixels / density);
        } else {
            DisplayMetrics outMetrics = this.getResources().getDisplayMetrics();
            adWidthPixels = outMetrics.widthPixels;
            density = outMetrics.density;
            adWidth = (int) (adWidthPixels / density);
        }
            // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }

    /**
     * Builds a fresh AdView each call and replaces whatever the container holds with it. The size
     * has to be set before loadAd, which is why computeAdSize runs between adding the view and
     * building the request.
     */
    private void loadBanner(){
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Removes the AdView that the initialization callback added, so the container holds only
        // this one.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = computeAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdStatusListener(this));
        adView.loadAd(adRequest);
    }

    /**
     * Does nothing while no ad is loaded, or after the full-screen callback has cleared the field
     * on dismissal or a failure to show.
     */
    private void showInterstitial() {
// Show the ad if it's ready.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Queries the database with the given search text and rebuilds all four arrays at the size of
     * the result. For example, a result of 2 rows gives arrays of length 2, where index 0 holds
     * the first row's id, name, image name and time. Called from RecipeLoadTask.onPostExecute,
     * before the adapter is set.
     */
    public void loadRecipes(String search) {
        recipes = database.getRecipes(search);
        recipeIds = new int[recipes.size()];
        recipeNames = new String[recipes.size()];
        recipeImages = new String[recipes.size()];
        recipeTimes = new String[recipes.size()];

        for (int i = 0; i < recipes.size(); i++) {
            ArrayList<Object> recipe = recipes.get(i);

            // The first column is converted through its string form, so a value that is not an
            // integer throws NumberFormatException here.
            recipeIds[i] = Integer.parseInt(recipe.get(0).toString());
            recipeNames[i] = recipe.get(1).toString();
            // Trimmed because RecipeAdapter looks up this exact text as a resource name, and
            // getIdentifier returns 0 when no resource matches.
            recipeImages[i] = recipe.get(2).toString().trim();
            recipeTimes[i] = recipe.get(3).toString();
        }
    }

/**
 * Called once, from the MobileAds initialization callback. A failed load leaves the field null. A
 * successful load stores the ad and shows it immediately, then attaches a callback that clears the
 * field once the ad is dismissed or fails to show.
 */
public void loadInterstitial(){
        InterstitialAd.load(
                this,"ca-app-pub-0000000000000000/1111111111",
                new AdRequest.Builder().build(),
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Handle the error.
                    Log.i("HalawiyatList", adError.getMessage());
                    // Keeps showInterstitial from acting on a failed load.
                    interstitialAd = null;
                }
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    Log.i("HalawiyatList", "onAdLoaded");
                    showInterstitial();
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the field means showInterstitial will not try to show
                                // this already used ad again.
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
     * Replaces the default back behaviour: it opens Home and finishes this screen, so back never
     * returns to whatever was below it in the stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(HalawiyatList.this, Home.class);
        startActivity(i);
        finish();
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The order matters: the layout must be set before any findViewById, and the database must be
     * created and opened before the load task, because onPostExecute queries it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.halawiyat_list);
// Add logic to hide ActionBar icon & title
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // The title view belongs to the custom action bar layout set on the line above, so this
        // lookup by name only works after setCustomView.
        TextView mTitleTextView = findViewById(this.getResources().getIdentifier("action_bar_title", "id", this.getPackageName()));
        mTitleTextView.setText(getString(R.string.halawiyat_category));
        // Replaces the shared static reference with a database bound to this activity.
        database = new RecipeDatabase(this);
        // Created before any load; it reads the arrays only once the list asks it for rows.
        adapter = new RecipeAdapter(this);

        searchToggleImage = findViewById(R.id.imgSearchNav);
        searchButton = findViewById(R.id.btnSearch);
        searchInput = findViewById(R.id.edtSearch);
        searchForm = findViewById(R.id.lytSearchForm);
        recipeListView = findViewById(R.id.listRecipes);
        progressBar = findViewById(R.id.prgLoading);
        alertText = findViewById(R.id.txtAlert);

        try {
            database.createDatabase();
        } catch (IOException e) {
            // Wraps the IOException in an Error, so a database that cannot be created stops the
            // app right here.
            throw new Error("Unable to create database");
        }

        try {
            database.openDatabase();
        } catch(SQLException sqle) {
            // Rethrows unchanged, so a failure to open ends onCreate with that same exception.
            throw sqle;
        }

        // The task's constructor shows the progress bar right away; the list is filled later, when
        // onPostExecute runs.
        new RecipeLoadTask().execute();

        // clickEnabled belongs to this single listener object, so the lockout covers every row of
        // the list.
        recipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private boolean clickEnabled = true;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickEnabled) {
                    clickEnabled = false;

                    Intent intent = new Intent(HalawiyatList.this, HalawiyatDetail.class);

                    // The list position is used to index recipeIds directly, so the detail screen
                    // receives the recipe's database id rather than the row number.
                    intent.putExtra("id_for_detail", recipeIds[position]);
                    startActivity(intent);

                    // Re-enables clicks 1000 ms later. Any taps during that window are dropped,
                    // not queued.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 1000);
                }
            }
        });

        // Toggles the search form between hidden and visible, and switches the arrow icon to match
        // its state.
        searchToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchForm.getVisibility() == View.GONE) {
                    searchForm.setVisibility(View.VISIBLE);
                    searchToggleImage.setImageResource(R.drawable.nav_down);
                } else {
                    searchForm.setVisibility(View.GONE);
                    searchToggleImage.setImageResource(R.drawable.nav_up);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the field because the new task reads searchQuery only when it posts
                // its result.
                searchQuery = searchInput.getText().toString();

                try {
                    // Each load closes the database when it finishes, so it has to be reopened
                    // before another query.
                    database.openDatabase();
                } catch(SQLException sqle) {
                    throw sqle;
                }

                new RecipeLoadTask().execute();
            }
        });

        // The banner and the interstitial are both set up only inside this completion callback, so
        // neither is requested before initialization finishes.
        MobileAds.initialize(HalawiyatList.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        Log.d("MyApp", String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, status.getDescription(), status.getLatency()));
                        }
                    // adContainer is assigned only here, so computeAdSize and loadBanner, which
                    // both read it, can only work after this point.
                    adContainer = findViewById(R.id.ad_view_container);
                    // This AdView gets no unit id or request here, and loadBanner's removeAllViews
                    // takes it out again.
                    adView = new AdView(getApplication());
                    adContainer.addView(adView);
                    // Waiting for a layout pass gives the container a real width before
                    // computeAdSize measures it.
                    adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (!adRequested) {
                                            adRequested = true;
                                            loadBanner();
                                            }
                                        }
                                    });
                    loadInterstitial();
                    }
            });
        drawerLayout = findViewById(R.id.activity_main);
        // Links the drawer to the action bar's home button, and syncState makes the indicator
        // match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(HalawiyatList.this,drawerLayout,R.string.Open,R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
// Add logic to enable nav drawer icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = findViewById(R.id.nv);
        // Each branch starts its target without finishing this screen. Choosing this screen's own
        // category therefore stacks a new instance of HalawiyatList on top.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        Intent intent ;
                        if (id == R.id.homeapp){
                            intent = new Intent(HalawiyatList.this, Home.class);
                            HalawiyatList.this.startActivity(intent);
                        }else if (id == R.id.allrecipes){
                            intent = new Intent(HalawiyatList.this, RecipesList.class);
                            HalawiyatList.this.startActivity(intent);
                        }else if (id == R.id.halawiyatcategory){
                            intent = new Intent(HalawiyatList.this, HalawiyatList.class);
                            HalawiyatList.this.startActivity(intent);
                        }else if (id == R.id.momalahatcategory){
                            intent = new Intent(HalawiyatList.this, MomalahatList.class);
                            HalawiyatList.this.startActivity(intent);
                        } else if (id == R.id.webview){
                            intent = new Intent(HalawiyatList.this, MainActivity.class);
                            HalawiyatList.this.startActivity(intent);
                        } else if (id == R.id.webview_halawiyat){
                            intent = new Intent(HalawiyatList.this, HalawiyatMainActivity.class);
                            HalawiyatList.this.startActivity(intent);
                        }else if (id == R.id.about){
                            intent = new Intent(HalawiyatList.this, AboutApp.class);
                            HalawiyatList.this.startActivity(intent);
                        }else if (id == R.id.rateMe) {
                            // Builds a store link from this app's own package name. If no app on
                            // the device can open it, ActivityNotFoundException is caught and a
                            // toast is shown instead.
                            Uri uri = Uri.parse("market://details?id=" + HalawiyatList.this.getPackageName());
                            Intent rating = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                HalawiyatList.this.startActivity(rating);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(HalawiyatList.this,  
                                        R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                            }
                        }else if(id == R.id.contactUs){
                            // Wraps an ACTION_SEND intent in a chooser, with the recipient,
                            // subject and opening text already filled in.
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/email");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                            intent.putExtra(Intent.EXTRA_SUBJECT, HalawiyatList.this.getString(R.string.Feedback));
                            intent.putExtra(Intent.EXTRA_TEXT, "" + HalawiyatList.this.getString(R.string.Dear));
                            intent = Intent.createChooser(intent, HalawiyatList.this.getString(R.string.send_feedback));
                            HalawiyatList.this.startActivity(intent);
                        }
                        else if (id == R.id.otherApp1) {
                            // Opens the app if it is installed, which is when
                            // getLaunchIntentForPackage returns a non-null intent; otherwise it
                            // opens that package's store page. Both paths set NEW_TASK, and the
                            // toast covers the case where nothing can handle the intent.
                            try {
                                String packagename = "example.other.appone";
                                PackageManager pm = HalawiyatList.this.getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage(packagename);
                                if (i != null) {
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    i = new Intent(Intent.ACTION_VIEW);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setData(Uri.parse("market://details?id=" + packagename));
                                }
                                HalawiyatList.this.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(HalawiyatList.this, 
                                        R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                            }
                        } else if (id == R.id.otherApp2) {
                            // Same launch-or-store pattern as the branch above, with a different
                            // package.
                            try {
                                String packagename = "example.other.apptwo";
                                PackageManager pm = HalawiyatList.this.getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage(packagename);
                                if (i != null) {
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    i = new Intent(Intent.ACTION_VIEW);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setData(Uri.parse("market://details?id=" + packagename));
                                }
                                HalawiyatList.this.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(HalawiyatList.this, 
                                        R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                            }
                        }else if (id == R.id.otherApp3) {
                            // Same launch-or-store pattern, with a third package.
                            try {
                                String packagename = "example.other.appthree"; 
                                PackageManager pm = HalawiyatList.this.getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage(packagename);
                                if (i != null) {
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    i = new Intent(Intent.ACTION_VIEW);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setData(Uri.parse("market://details?id=" + packagename));
                                }
                                HalawiyatList.this.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(HalawiyatList.this,  
                                        R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                            }
                        }else if (id == R.id.otherApp4) {
                            // Same launch-or-store pattern, with a fourth package.
                            try {
                                String packagename = "example.other.appfour";
                                PackageManager pm = HalawiyatList.this.getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage(packagename);
                                if (i != null) {
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    i = new Intent(Intent.ACTION_VIEW);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setData(Uri.parse("market://details?id=" + packagename));
                                }
                                HalawiyatList.this.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(HalawiyatList.this,  
                                        R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                            }
                        }else if (id == R.id.otherApp5) {
                            // Same launch-or-store pattern, with a fifth package.
                            try {
                                String packagename = "example.other.appfive";
                                PackageManager pm = HalawiyatList.this.getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage(packagename);
                                if (i != null) {
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    i = new Intent(Intent.ACTION_VIEW);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setData(Uri.parse("market://details?id=" + packagename));
                                }
                                HalawiyatList.this.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(HalawiyatList.this,
                                        R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                            }
                        } else if (id == R.id.mystore) {
                            // Opens a store search filtered by publisher, and falls back to the
                            // toast if no store app handles it.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(
                                    "market://search?q=pub:Example Publisher"));
                            try {
                                HalawiyatList.this.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(HalawiyatList.this,  
                                        R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        } else if (id == R.id.privacyPolicy) {
                            // Opens a web page through ACTION_VIEW and shows the same toast as the
                            // store branches if no app can open it.
                            try {
                                Uri weburi = Uri.parse("http://policy.example/privacy");
                                intent = new Intent(Intent.ACTION_VIEW, weburi);
                                HalawiyatList.this.startActivity(intent);
                            } catch (ActivityNotFoundException exception) {
                                Toast.makeText(HalawiyatList.this,  
                                        R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Returns true for every item, including any ids that none of the branches
                        // above match.
                        return true;
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Share and exit are handled first. Exit opens the launcher's home screen without finishing
     * this activity. Any other item, including the drawer's home button, is checked after that.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent ;
        int itemId = item.getItemId();
        if (itemId == R.id.mShare) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_button));
            intent = Intent.createChooser(intent, getString(R.string.title_share_button));
            startActivity(intent);
            return true;
        }
        else if (itemId == R.id.exit) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        // The home button enabled in onCreate lands here; the toggle returns true when it has
        // opened or closed the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The constructor runs on whichever thread creates the task, which here is always the main
     * thread, from onCreate or the search button. doInBackground does nothing, so all of the real
     * work happens in onPostExecute.
     */
    public class RecipeLoadTask extends AsyncTask<Void, Void, Void> {
        RecipeLoadTask() {
            // isShown is also false when an ancestor view is hidden. While the bar is already
            // visible, the alert text is left as it is.
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
                alertText.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The query runs here on the main thread, because doInBackground returns at once. The
            // arrays must be refilled before setAdapter below, since RecipeAdapter reads
            // them directly.
            loadRecipes(searchQuery);

            progressBar.setVisibility(View.GONE);

            // An empty result hides the list and shows the alert text instead.
            if (recipeIds.length > 0) {
                recipeListView.setVisibility(View.VISIBLE);
                // Setting the adapter again makes the list re-read getCount from the new arrays.
                recipeListView.setAdapter(adapter);
            } else {
                recipeListView.setVisibility(View.GONE);
                alertText.setVisibility(View.VISIBLE);
            }

            // The database is closed after every load.
            database.close();
        }
    }

    /**
     * Inner, so it reads its screen's arrays. A new search needs no new adapter: the
     * same one is set again after the arrays are replaced.
     */
    class RecipeAdapter extends BaseAdapter {
        /**
         * Used only to resolve image names into resource ids, from this app's own package.
         */
        private Context context;
        private LayoutInflater inflater;

        public RecipeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Uses the length of recipeNames, which equals the other three arrays because loadRecipes
         * sizes all four from the same result.
         */
        public int getCount() {
            return recipeNames.length;
        }

        /**
         * Returns the position itself, so click handling relies on the position rather than on
         * getItem.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row if the list passes one in, and inflates a new row only otherwise,
         * caching its child views in a ViewHolder tag so later reuse skips findViewById.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row, null);

                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.txtRecipeName);
                holder.timeView = convertView.findViewById(R.id.txtReadyIn);
                holder.imageView = convertView.findViewById(R.id.imgPreview);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(recipeNames[position]);
            // Shows a fixed label, then a space, then the recipe's time string.
            holder.timeView.setText( "وقت الطبخ :"+ " " +recipeTimes[position]);

            // Looks up the trimmed image name as a raw resource. An unknown name yields 0, which
            // is then passed to setImageResource.
            int drawableResourceId = context.getResources().getIdentifier(recipeImages[position],
                    "raw", context.getPackageName());

            holder.imageView.setImageResource(drawableResourceId);

            return convertView;
        }

        /**
         * Only calls the superclass, so it behaves the same as BaseAdapter's version.
         */
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Holds the three child views of one row, attached to that row as its tag.
         */
        class ViewHolder {
            TextView nameView;
            TextView timeView;
            ImageView imageView;

        }
    }
}
