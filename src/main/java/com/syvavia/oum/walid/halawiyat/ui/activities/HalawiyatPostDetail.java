/*
 * Shows one post that arrives as Gson JSON in the launching intent's "post" extra: the title goes
 * into the action bar in a font loaded from assets, and the HTML content is wrapped in a small
 * page and rendered in a WebView. The banner ad is set up only after the Mobile Ads SDK reports
 * that initialization is done and the ad container has had a layout pass, so its width can be
 * measured. AdVisibilityListener then shows or hides the container depending on whether the ad
 * loaded. The activity also drives the rate-this-app prompt and a share action, and it pauses and
 * resumes the WebView along with its own lifecycle.
 */
package com.syvavia.oum.walid.halawiyat.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.syvavia.oum.walid.R;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Objects;

import com.google.gson.Gson;
import com.kobakei.ratethisapp.RateThisApp;
import model.Post;
import span.CustomTypefaceSpan;

public class HalawiyatPostDetail extends AppCompatActivity
{
    Post post;
    WebView webView;
    /**
     * Package-visible so AdVisibilityListener can change its visibility; it is assigned only in
     * the ads initialization callback and is null before that.
     */
    FrameLayout adContainer;
    private AdView adView;
    /**
     * Guards the global layout listener, which fires on every layout pass, including the pass
     * caused by adding a new AdView, so that createAdView runs once.
     */
    private boolean adRequested = false;

    /**
     * Takes the container's measured pixel width, or the screen width if the container has no
     * layout yet, converts it to dp and clamps it to at least 320dp; for example 1080px at density
     * 3.0 gives 360dp, while 720px at density 3.0 gives 240dp and is raised to 320.
     */
    private AdSize createAdSize()
    {
        float adWidth = adContainer.getWidth();

        if (adWidth == 0)
        {
            adWidth = getResources().getDisplayMetrics().widthPixels;
        }

        // The cast truncates, so 1000px at density 2.625 gives 380dp, not 381.
        int widthDp = (int) (adWidth / getResources().getDisplayMetrics().density);

        // Ensure the width is at least 320dp
        if (widthDp < 320) {
            widthDp = 320;
        }

        // The anchored adaptive size picks a banner height suited to this width in the current
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, widthDp);
    }

    /**
     * Runs after createAdView has added adView, because it sizes and loads that view; the size has
     * to be set before loadAd is called.
     */
    private void loadAdRequest() {
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Listen for ad events
        adView.setAdListener(new AdVisibilityListener(this));

        // Load the ad
        adView.loadAd(adRequest);
    }

    /**
     * Removes every child of the container, including the AdView added in the initialization
     * callback, and adds a new AdView; the load is posted to the container's queue so it runs
     * after the pending layout, when createAdSize can read a real width.
     */
    private void createAdView() {
        adContainer.removeAllViews();

        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainer.addView(adView);

        // Post loadAdRequest to be called after layout
        adContainer.post(this::loadAdRequest);
    }


    /**
     * SPAN_EXCLUSIVE_INCLUSIVE would also give the font to any text appended at the end of the
     * title; onCreate calls this only after requireNonNull has checked the action bar.
     */
    private void showTitle(String title) {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/spotify.ttf");
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        builder.setSpan(new CustomTypefaceSpan("", typeFace), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(builder);
    }
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_detail_halawiyat);
        // Initialization is asynchronous, so all of the ad container wiring happens inside the
        // completion callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Only logs each mediation adapter's status; nothing below depends on it.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                adContainer = findViewById(R.id.ad_view_container);
                adView = new AdView(getApplication());
                adContainer.addView(adView);

                // Wait for layout
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The flag is set before createAdView so the layout pass that call
                        // triggers cannot start a second ad.
                        if (!adRequested) {
                            adRequested = true;
                            createAdView();
                        }
                    }
                });
            }
        });

        // Same JSON format that PostService writes into its notification intent.
        String postString = getIntent().getExtras().getString("post");
        post = new Gson().fromJson(postString, Post.class);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        showTitle(post.getTitle());

        webView=findViewById(R.id.wv);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The viewport tag, together with the max-width rules on images and iframes, scales media
        // to the device width instead of letting it overflow.
        String text = "<!DOCTYPE html><html><head>"
                +  "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />";
        String style = "<style>img{max-width:100%;width: auto;height: auto;}iframe{max-width:100%;width: auto; height: auto;}</style>";


        String content = text + style;
        content += "</head><body>" +
                post.getContent() +
                "</body></html>";
        // With a null base URL the page loads as about:blank, so relative links in the post
        // content have no site to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        // The two numbers are the library's install-days and launch-count thresholds; onStart
        // records this launch before showRateDialogIfNeeded checks them, so that order matters.
        RateThisApp.init(
                new RateThisApp.Config(6, 3)
        );
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);

// Set callbacks
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                Toast.makeText(HalawiyatPostDetail.this, getString(R.string.yes_event),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelClicked() {
                Toast.makeText(HalawiyatPostDetail.this, getString(R.string.cancel_event),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoClicked() {
                Toast.makeText(HalawiyatPostDetail.this, getString(R.string.no_event),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home is the up arrow enabled in onCreate and closes the activity; share sends fixed text
     * from resources through a chooser and then still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        if (id == R.id.mShare)
        {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_button));
            this.startActivity(Intent.createChooser(sendIntent, getString(R.string.title_share_button)));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        try
        {
            // Calls WebView.onPause through reflection, which pauses what the WebView can pause,
            // such as animations, while the activity is hidden; any reflection failure is only
            // logged.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView, (Object[]) null);

        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e)
        {
            Log.d("YT err",e.getMessage());
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resumes the WebView that onPause paused.
        webView.onResume();
    }

}
