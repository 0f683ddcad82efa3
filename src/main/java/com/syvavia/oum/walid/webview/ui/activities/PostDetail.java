/*
 * Shows one post that arrives as JSON: onCreate parses it, sets its title in the action bar with a
 * custom font, and renders its HTML in a WebView inside a small responsive page wrapper. Ads wait
 * for the Mobile Ads SDK to finish initializing, then for the container's first layout, so loadAd
 * and computeAdSize can read a real width. The adRequested flag limits that to one request. The
 * activity also runs the RateThisApp prompt, shares a fixed text from the menu, and passes pause
 * and resume on to the WebView.
 */
package com.syvavia.oum.walid.webview.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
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
import com.google.gson.Gson;
import com.kobakei.ratethisapp.RateThisApp;
import com.syvavia.oum.walid.R;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Objects;

import model.Post;
import span.CustomTypefaceSpan;

public class PostDetail extends AppCompatActivity {
    private FrameLayout adContainer;
    private AdView adView;
    WebView webView;
    /**
     * Set on the first global layout callback so the listener, which fires again and again,
     * requests a banner only once per activity instance.
     */
    private boolean adRequested = false;
    Post post;

    // Banner size derived from the container width (falls back to the window width) in dp
    private AdSize computeAdSize() {
        float adWidthPixels;
        DisplayMetrics displayMetrics;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
            // Before the container is laid out its width is 0, so the window bounds width is used
            // instead.
            adWidthPixels = this.adContainer.getWidth() == 0 ? bounds.width() : this.adContainer.getWidth();
            displayMetrics = getResources().getDisplayMetrics();
        } else {
            displayMetrics = getResources().getDisplayMetrics();
            adWidthPixels = displayMetrics.widthPixels;
        }
        // Pixels divided by density give dp; for example 1080 px at density 2.75 gives 392 dp, the
        // width the anchored adaptive size is computed for.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / displayMetrics.density));
    }

    /**
     * Replaces whatever the container holds with a fresh AdView; the view is attached before
     * computeAdSize reads the container width, and the size is set before loadAd because the SDK
     * needs it to make the request.
     */
    private void loadAd() {
        this.adView = new AdView(this);
        this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        AdSize adSize = computeAdSize();
        this.adView.setAdSize(adSize);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the font from assets on every call and spans it over the whole title; the support
     * action bar must exist.
     */
    private void setStyledTitle(String title) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/spotify.ttf");
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        builder.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(builder);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_post_detail);
        // The extra is a Post serialized by Gson, as PostService puts it into its notification
        // intent; without it getExtras() or post is null and onCreate throws.
        String strJson = getIntent().getExtras().getString("post");
        post = new Gson().fromJson(strJson, Post.class);
        // Checked here because setStyledTitle uses the action bar without a null check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setStyledTitle(post.getTitle());
        webView = findViewById(R.id.wv);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The viewport meta and CSS cap images and iframes at 100% width, so embedded media scales
        // down instead of forcing horizontal scrolling.
        String str = "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />";
        String styles = str + "<style>img{max-width:100%;width: auto;height: auto;}" +
                "iframe{max-width:100%;width: auto; height: auto;}</style>";
        String story = styles + "</head><body>" + post.getContent() + "</body></html>";
        webView.loadDataWithBaseURL(null, story, "text/html", "utf-8", null);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String className : statusMap.keySet()) {
                    AdapterStatus adapterStatus = statusMap.get(className);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            className, adapterStatus.getDescription(), adapterStatus.getLatency()));
                }
                // The AdView added here is only a placeholder; loadAd removes it and installs its
                // own.
                adContainer = findViewById(R.id.ad_view_container);
                adView = new AdView(getApplication());
                adContainer.addView(adView);

                // Waiting for layout gives the container a nonzero width for computeAdSize.
                adContainer.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!adRequested) {
                                    adRequested = true;
                                    loadAd();
                                }
                            }
                        });
            }
        });
        // Configures the library and records this launch before it decides whether to show the
        // rating dialog; the callback only shows a toast for the user's choice.
        RateThisApp.init(new RateThisApp.Config(6, 3));
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                Toast.makeText(PostDetail.this, getString(R.string.yes_event), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelClicked() {
                Toast.makeText(PostDetail.this, getString(R.string.cancel_event), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoClicked() {
                Toast.makeText(PostDetail.this, getString(R.string.no_event), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the activity; Share opens a chooser with fixed text from resources and then
        // still returns the superclass result.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.mShare:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_button));
                startActivity(Intent.createChooser(intent, getString(R.string.title_share_button)));
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView by calling its public onPause through reflection; any reflective
        // failure is only logged, so the activity still pauses.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(this.webView, (Object[]) null);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e1) {
            Log.d("YT err", e1.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
