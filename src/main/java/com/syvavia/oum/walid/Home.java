/*
 * Builds the app's home screen, where cards and a navigation drawer open the recipe list screens,
 * the two web screens, store pages and other apps. onCreate runs the steps in order: it asks the
 * consent SDK for an update, sets up a custom action bar and the drawer, wires the cards, starts
 * OneSignal and then starts Mobile Ads. Ad work waits for the Mobile Ads initialization callback.
 * That callback sets adContainer, starts three interstitial loads and requests one adaptive banner
 * on the first layout pass. Each interstitial field is null until its ad loads. Its show method
 * either shows the ad and navigates from the ad's own dismissal or failure callback, or navigates
 * at once.
 */
package com.syvavia.oum.walid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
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
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.onesignal.OneSignal;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatMainActivity;
import com.syvavia.oum.walid.webview.ui.activities.MainActivity;

import java.util.Map;

/**
 * The activity is the Context for every ad load, dialog and intent here. All listeners are
 * anonymous inner classes that read and write its fields, and these callbacks run on the main
 * thread.
 */
public class Home extends androidx.appcompat.app.AppCompatActivity {
    /**
     * First set in the initialization callback to an empty AdView. Each loadBannerAd call replaces
     * it with a new one.
     */
    private AdView bannerAd;
    /**
     * Stays null until the Mobile Ads initialization callback looks it up. getAdSize and
     * loadBannerAd read it without a null check, so neither may run before that callback.
     */
    FrameLayout adContainer;
    /**
     * Null means no ad is ready, and showRecipesAd then opens the screen directly. onAdLoaded sets
     * it, and the load failure, dismissal and show failure callbacks clear it. Within this class
     * loadRecipesAd is called only from the initialization callback, so once the field is cleared
     * later taps go straight to the screen.
     */
    private InterstitialAd recipesInterstitial;
    /**
     * Follows the same null/loaded rule as recipesInterstitial, for the web screen opened by
     * webviewIntent.
     */
    private InterstitialAd webviewInterstitial;
    /**
     * Follows the same null/loaded rule, for the screen opened by webviewHalawiyatIntent.
     */
    private InterstitialAd webviewHalawiyatInterstitial;
    /**
     * Also checked in onOptionsItemSelected, so the action bar home button opens and closes the
     * drawer.
     */
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    CardView recipesCard,halawiyatCard,momalahatCard,rateMeCard,webviewHalawiyatCard,webviewCard;
    /**
     * Built once in onCreate and reused on every tap. The interstitial callbacks start the same
     * instances after an ad closes.
     */
    Intent recipesIntent,webviewIntent,halawiyatIntent,momalahatIntent,webviewHalawiyatIntent;
    RelativeLayout containerLayout;
    /**
     * The global layout listener added in the initialization callback is never removed and fires
     * on every layout pass. This flag alone keeps later passes from creating a new AdView and
     * request each time.
     */
    private boolean bannerRequested = false; // متغير للتأكد من طلب الإعلان البانر مرة واحدة فقط
    /**
     * Gives an anchored adaptive banner size whose width matches the space the banner can use,
     * converted from pixels to dp.
     */
    private AdSize getAdSize() {
        float adWidthPixels;
        DisplayMetrics displayMetrics;
        // On API 30 and above the measured container width is used, with the window bounds as
        // fallback. Older versions go to the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics =
                    getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            adWidthPixels = adContainer.getWidth();
            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0) {
                adWidthPixels = bounds.width();
            }
            displayMetrics = getResources().getDisplayMetrics();
        } else {
            // Below API 30 the container is not consulted, and the full display width in pixels is
            // used instead.
            displayMetrics = getResources().getDisplayMetrics();
            adWidthPixels = displayMetrics.widthPixels;
        }
        float density = displayMetrics.density;
        // Pixel width is turned into dp for the adaptive banner size. For example, 1080 px at density 2.75 gives
        // 392.7, and the cast truncates it to 392.
        int adWidth = (int) (adWidthPixels / density);
        // The SDK picks the banner height for this dp width and the current orientation. A
        // rotation therefore needs a new size, which loadBannerAd provides only when it is called
        // again.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Must run only after adContainer has been set in the initialization callback and after
     * layout, so getAdSize sees a real width. Each call creates a new AdView. removeAllViews drops
     * whatever the container held before, including the view added in the initialization callback,
     * so the container keeps exactly one child.
     */
    private void loadBannerAd(){
        // The unit id, listener and size must all be set before loadAd. An AdView rejects a load
        // request that has no size or unit id.
        bannerAd = new AdView(this);
        String adUnitId ="YOUR_BANNER_AD_UNIT_ID" ;
        bannerAd.setAdUnitId(adUnitId);
        bannerAd.setAdListener(new BannerAdListener(this));
        // The view is attached before getAdSize runs. The size read there comes from the container
        // width, not from this new view.
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);
        AdSize adSize = getAdSize();
        bannerAd.setAdSize(adSize);
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // Loading is asynchronous. Success or failure is reported to the BannerAdListener built
        // with this activity, not returned here.
        bannerAd.loadAd(adRequest);
    }
    /**
     * If an interstitial is loaded, it is shown and the recipes screen opens from its dismissal
     * (or failure to show) callback. Otherwise the screen opens at once. The two methods below
     * follow the same pattern.
     */
    private void showRecipesAd() {
        // The ad is shown without starting recipesIntent here, because navigation is left to the
        // FullScreenContentCallback set in loadRecipesAd. Starting it here too would open the
        // screen twice.
        if (recipesInterstitial != null) {
            recipesInterstitial.show(this);
        } else {
            startActivity(recipesIntent);
        }
    }
    private void showWebviewAd() {
        if (webviewInterstitial != null) {
            webviewInterstitial.show(this);
        } else {
            startActivity(webviewIntent);
        }
    }
    private void showWebviewHalawiyatAd() {
        if (webviewHalawiyatInterstitial != null) {
            webviewHalawiyatInterstitial.show(this);
        } else {
            startActivity(webviewHalawiyatIntent);
        }
    }

    /**
     * Starts an asynchronous load and returns at once. Until onAdLoaded runs, recipesInterstitial
     * keeps its old value, so a tap in that window opens the recipes screen without an ad.
     */
    public void loadRecipesAd() {
        String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("Home", loadAdError.getMessage());
                // Leaves the field null, which makes showRecipesAd fall back to opening the screen
                // directly.
                recipesInterstitial = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                recipesInterstitial = interstitialAd;
                Log.i("Home", "onAdLoaded");

                // The callback is attached as soon as the ad arrives, because the navigation to
                // the recipes screen happens only in its dismissal and failure callbacks.
                recipesInterstitial.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Handle the event when the ad is dismissed
                                startActivity(recipesIntent);
                                // The field is cleared after dismissal because an interstitial
                                // object can be shown only once. The next tap then takes the
                                // direct navigation path.
                                recipesInterstitial = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Handle the event when the ad fails to show full screen content
                                recipesInterstitial = null;
                                // The field is cleared before navigating, the reverse of the
                                // dismissal order. Either way the screen opens exactly once and
                                // the field ends up null.
                                startActivity(recipesIntent);
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Handle the event when the ad is shown
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
            }
        });
    }
    /**
     * Uses the same flow as loadRecipesAd, but writes webviewInterstitial and opens webviewIntent
     * from the ad callbacks. All three loaders pass the same unit id string.
     */
    public void loadWebviewAd() {
        String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("Home", loadAdError.getMessage());
                // A null field makes showWebviewAd open the web screen directly.
                webviewInterstitial = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                webviewInterstitial = interstitialAd;
                Log.i("Home", "onAdLoaded");

                webviewInterstitial.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Handle the event when the ad is dismissed
                                startActivity(webviewIntent);
                                // The ad object cannot be shown again, so clearing it sends later
                                // taps straight to the screen.
                                webviewInterstitial = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Handle the event when the ad fails to show full screen content
                                webviewInterstitial = null;
                                startActivity(webviewIntent);
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Handle the event when the ad is shown
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
            }
        });
    }
    /**
     * Uses the same flow again, for webviewHalawiyatInterstitial and webviewHalawiyatIntent.
     */
    public void loadWebviewHalawiyatAd() {
        String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("Home", loadAdError.getMessage());
                webviewHalawiyatInterstitial = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                webviewHalawiyatInterstitial = interstitialAd;
                Log.i("Home", "onAdLoaded");

                webviewHalawiyatInterstitial.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Handle the event when the ad is dismissed
                                startActivity(webviewHalawiyatIntent);
                                // After this the field stays null, because nothing in this class
                                // reloads it.
                                webviewHalawiyatInterstitial = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Handle the event when the ad fails to show full screen content
                                webviewHalawiyatInterstitial = null;
                                startActivity(webviewHalawiyatIntent);
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Handle the event when the ad is shown
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
            }
        });
    }
    /**
     * Pressing back does not finish the activity. The launcher home screen is started in a new
     * task instead, so Home stays alive in the background and is shown again on return.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Set in onCreate before the consent update request. It is read again in the update callback
     * and in loadConsentForm, so loadConsentForm must not run before onCreate.
     */
    private ConsentInformation consentInformation;
    /**
     * Written only in the form load success callback, as a reference to the last loaded form.
     */
    private ConsentForm consentForm;
    /**
     * The consent request, action bar, drawer, cards and push setup all run synchronously here.
     * Everything involving ads is deferred to the Mobile Ads initialization callback at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        // Consent request parameters
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

        // Consent state is requested first. The form is loaded only when consentInformation.isConsentFormAvailable() is
        // true in the update callback.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The request is asynchronous, and its failure listener does nothing. MobileAds.initialize
        // further down does not wait for either outcome, so ads may load before the consent form
        // appears.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            // Request consent form
                            loadConsentForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });



        //Start ActionBar Functions
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom layout replaces the standard title. Setting only DISPLAY_SHOW_CUSTOM clears
        // the other display flags until setDisplayHomeAsUpEnabled adds the home button back.
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // The title view is found by resource name at runtime. If the name is absent from the
        // package, getIdentifier returns 0, findViewById returns null and setText throws.
        TextView tv=findViewById(getResources().getIdentifier("action_bar_title", "id", getPackageName()));
        tv.setText(getString(R.string.app_name));
        //action bar Menu
        this.drawerLayout=findViewById(R.id.activity_main);
        this.drawerToggle=new androidx.appcompat.app.ActionBarDrawerToggle(this,this.drawerLayout,R.string.Open,R.string.Close);
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        // Makes the drawer indicator match the drawer's current open or closed state, including
        // after a restore from saved state.
        this.drawerToggle.syncState();
        // Shows the home button that drawerToggle handles in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.navigationView=findViewById(R.id.nv);

        // The first seven ids each just start an activity and then fall through to the final
        // return true. The remaining ids return from their own branches. The homeapp item starts a
        // new Home instance on top of this one.
        this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Intent intent = null;

                if(item.getItemId()==R.id.homeapp) {
                    intent = new Intent(Home.this, Home.class);
                    startActivity(intent);
                }
                if(item.getItemId()==R.id.allrecipes) {
                    intent = new Intent(Home.this, RecipesList.class);
                    startActivity(intent);
                }
                if(item.getItemId()==R.id.halawiyatcategory) {
                    intent = new Intent(Home.this, HalawiyatList.class);
                    startActivity(intent);
                }
                if(item.getItemId()==R.id.momalahatcategory) {
                    intent = new Intent(Home.this, MomalahatList.class);
                    startActivity(intent);
                }

                if (item.getItemId() == R.id.webview_halawiyat){
                    intent = new Intent(Home.this,HalawiyatMainActivity.class);
                    startActivity(intent);
                }
                if (item.getItemId() == R.id.webview){
                    intent = new Intent(Home.this,MainActivity.class);
                    startActivity(intent);
                }
                if(item.getItemId()==R.id.about){
                    intent = new Intent(Home.this, AboutApp.class);
                    startActivity(intent);
                }
                if(item.getItemId() == R.id.rateMe) {
                    // Opens this app's own store listing. If no store app can handle the market
                    // scheme, the exception is caught and a toast is shown.
                    Uri uri = Uri.parse("market://details?id=" + Home.this.getPackageName());
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                if (item.getItemId() == R.id.contactUs) {
                    // The chooser lets the user pick which app sends the feedback mail, with
                    // subject and body filled from string resources.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/email");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Feedback));
                    emailIntent.putExtra(Intent.EXTRA_TEXT,  "" + getString(R.string.Dear));
                    startActivity(Intent.createChooser(emailIntent,getString(R.string.send_feedback)));
                    return true;
                }
                else if(item.getItemId()==R.id.otherApp1){

                    // If the package is installed, its launch intent opens it directly. Otherwise
                    // a store listing intent for the same package is built. NEW_TASK keeps the
                    // other app out of this app's task. A missing store app leads to the toast.
                    // The next four branches repeat this with other package names.
                    try{
                        Intent intent1 = getPackageManager().getLaunchIntentForPackage("com.bougrones");
                        if (intent1 != null)
                        {
                            // We found the activity now start the activity
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        else
                        {
                            // Bring user to the market or let them choose an app?
                            intent1 = new Intent(Intent.ACTION_VIEW);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.setData(Uri.parse("market://details?id=" + "com.bougrones"));
                        }
                        startActivity(intent1);

                    }catch (ActivityNotFoundException e) {
                        Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if(item.getItemId()==R.id.otherApp2){

                    // Same launch-or-store pattern as the branch above, with a different package
                    // name.
                    try{
                        Intent intent2 = getPackageManager().getLaunchIntentForPackage("com.recipes.marocaines");
                        if (intent2 != null)
                        {
                            // We found the activity now start the activity
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        else
                        {
                            // Bring user to the market or let them choose an app?
                            intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.setData(Uri.parse("market://details?id=" + "com.recipes.marocaines"));
                        }
                        startActivity(intent2);

                    }catch (ActivityNotFoundException e) {
                        Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if(item.getItemId()==R.id.otherApp3){

                    try{
                        Intent intent3 = getPackageManager().getLaunchIntentForPackage("com.example.musicapp");
                        if (intent3 != null)
                        {
                            // We found the activity now start the activity
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        else
                        {
                            // Bring user to the market or let them choose an app?
                            intent3 = new Intent(Intent.ACTION_VIEW);
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent3.setData(Uri.parse("market://details?id=" + "com.example.musicapp"));
                        }
                        startActivity(intent3);

                    }catch (ActivityNotFoundException e) {
                        Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if(item.getItemId()==R.id.otherApp4){

                    try{
                        Intent intent4 = getPackageManager().getLaunchIntentForPackage("com.example.recipesapp");
                        if (intent4 != null)
                        {
                            // We found the activity now start the activity
                            intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        else
                        {
                            // Bring user to the market or let them choose an app?
                            intent4 = new Intent(Intent.ACTION_VIEW);
                            intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent4.setData(Uri.parse("market://details?id=" + "com.example.recipesapp"));
                        }
                        startActivity(intent4);

                    }catch (ActivityNotFoundException e) {
                        Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if(item.getItemId()==R.id.otherApp5){

                    try{
                        Intent intent5 = getPackageManager().getLaunchIntentForPackage("com.example.cookingapp");
                        if (intent5 != null)
                        {
                            // We found the activity now start the activity
                            intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        else
                        {
                            // Bring user to the market or let them choose an app?
                            intent5 = new Intent(Intent.ACTION_VIEW);
                            intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent5.setData(Uri.parse("market://details?id=" + "com.example.cookingapp"));
                        }
                        startActivity(intent5);

                    }catch (ActivityNotFoundException e) {
                        Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if(item.getItemId()==R.id.mystore){
                    // Opens a store search by publisher name rather than a single listing.
                    Intent intent6 = new Intent(Intent.ACTION_VIEW);
                    intent6.setData(Uri.parse("market://search?q=pub:" +"Example Publisher"));
                    try {
                        startActivity(intent6);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if(item.getItemId()==R.id.privacyPolicy){
                    try{
                        // Opens the policy page through whatever app handles the http link. On
                        // failure it reuses the store failure toast string.
                        Uri uri = Uri.parse("http://privacy-policy.example/");
                        Intent intent7 = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent7);
                    }catch (ActivityNotFoundException e) {
                        Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // Ids matched by no branch are also reported as handled.
                return true;
            }
        });

        containerLayout=findViewById(R.id.ll);
        recipesCard=findViewById(R.id.recipesList);
        halawiyatCard=findViewById(R.id.halawiyatsList);
        momalahatCard=findViewById(R.id.momalahatList);
        webviewCard=findViewById(R.id.webviewList);
        webviewHalawiyatCard=findViewById(R.id.webviewHalawiyat);
        rateMeCard=findViewById(R.id.rateMe);

        // halawiyatIntent and momalahatIntent are started directly by their cards. The other three
        // go through the interstitial show methods, which fall back to starting them.
        recipesIntent=new Intent(Home.this,RecipesList.class);
        halawiyatIntent=new Intent(Home.this,HalawiyatList.class);
        webviewIntent=new Intent(Home.this,MainActivity.class);
        webviewHalawiyatIntent=new Intent(Home.this,HalawiyatMainActivity.class);
        momalahatIntent=new Intent(Home.this,MomalahatList.class);


        recipesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card stays unclickable for 1000 ms so a double tap cannot call showRecipesAd
                // twice and open two screens or show the ad twice.
                recipesCard.setClickable(false);
                showRecipesAd();
                // Mettez à jour l'état CLICKBALE de la carte d'articles à true après une courte durée
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recipesCard.setClickable(true);
                    }
                }, 1000); // Délai d'une seconde
            }
        });


        halawiyatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same one-second guard, but this card opens its screen without an
                // interstitial.
                halawiyatCard.setClickable(false);
                startActivity(halawiyatIntent);

                // Mettez à jour l'état CLICKBALE de la carte d'articles à true après une courte durée
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        halawiyatCard.setClickable(true);
                    }
                }, 1000); // Délai d'une seconde
            }
        });

        momalahatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                momalahatCard.setClickable(false);
                startActivity(momalahatIntent);

                // Mettez à jour l'état CLICKBALE de la carte d'articles à true après une courte durée
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        momalahatCard.setClickable(true);
                    }
                }, 1000); // Délai d'une seconde
            }
        });

        webviewHalawiyatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the interstitial path without the one-second click guard used by
                // the cards above.
                showWebviewHalawiyatAd();
            }
        });

        webviewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebviewAd();
            }
        });

        rateMeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same store listing as the drawer rateMe item, with the same toast on
                // failure.
                Uri uri = Uri.parse("market://details?id=" + Home.this.getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //==================================================================================
        // Push notifications
        OneSignal.initWithContext(this);
        // initWithContext is called first, and the app id is set right after it.
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        //==================================================================================
        // Admob Initialization ========================
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Logs each mediation adapter's state and its initialization latency in
                // milliseconds, one line per adapter.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                // Initialize your ad container
                adContainer = findViewById(R.id.ad_view_container);
                // This placeholder AdView uses the application context and is added empty. The
                // first loadBannerAd call removes it from the container and replaces the field.
                bannerAd = new AdView(getApplication());
                adContainer.addView(bannerAd);

                // The three interstitial loads start together and finish in any order. Each writes
                // only its own field.
                loadRecipesAd();
                loadWebviewAd();
                loadWebviewHalawiyatAd();

                // Wait for the layout to be ready before requesting the first banner ad
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!bannerRequested) {
                            bannerRequested = true; // تحديد أنه قد تم طلب الإعلان البانر
                            loadBannerAd(); // طلب وعرض الإعلان البانر
                        }
                    }
                });
            }
        });



    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu holds the share and exit items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.option_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Share sends a plain text message from resources through a chooser.
        if (item.getItemId() == R.id.mShare) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, Home.this.getString(R.string.text_share_button));
            intent = Intent.createChooser(intent, Home.this.getString(R.string.title_share_button));
            startActivity(intent);
            return true;
        }else if (item.getItemId() == R.id.exit){
            // Exit only brings up the launcher with CLEAR_TOP. The activity is not finished and
            // stays in its task.
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        // Items not matched above go to the drawer toggle, which handles the home button. Anything
        // else goes to the default handling.
        if(this.drawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Loads the consent form and shows it only when consentInformation.getConsentStatus() returns REQUIRED.
     * Once the form closes, its callback loads it again, so it keeps reappearing for as long as
     * getConsentStatus() still returns REQUIRED.
     */
    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // The form is stored before the status check, so the field holds the
                        // latest form even when it is not shown.
                        Home.this.consentForm = consentForm;
                        // A form can be available while consent is already given. In that case it
                        // is loaded but not shown, and the reload chain ends.
                        if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(Home.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            consentInformation.getConsentStatus();
                                            loadConsentForm();
                                        }
                                    });
                        }
                    }
                }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            // On a load failure nothing is shown and no retry is scheduled, so the form can appear
            // again only when loadConsentForm is next called.
            @Override
            public void onConsentFormLoadFailure(FormError formError) {
            }
        }
        );}



}
