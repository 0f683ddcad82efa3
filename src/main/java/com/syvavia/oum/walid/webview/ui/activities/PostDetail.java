package com.syvavia.oum.walid.webview.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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

import c2.f_2;
import c2.g_2;
import c2.h_2;

import com.google.android.gms.ads.MobileAds;
import com.syvavia.oum.walid.R;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Objects;

import model.Post;
import spans.CustomTypefaceSpan;

public class PostDetail extends AppCompatActivity {
    private FrameLayout adContainer;
    private h_2 adView;
    WebView webView;
    private boolean adRequested = false;
    Post post;

    // Banner size derived from the container width (falls back to the window width) in dp
    private g_2 computeAdSize() {
        float density;
        DisplayMetrics displayMetrics;
        if (Build.VERSION.SDK_INT >= 30) {
            Rect bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
            density = ((float) this.adContainer.getWidth()) == 0.0f ? (float) bounds.width() : (float) this.adContainer.getWidth();
            displayMetrics = getResources().getDisplayMetrics();
        } else {
            displayMetrics = getResources().getDisplayMetrics();
            density = (float) displayMetrics.widthPixels;
        }
        return g_2.a(this, (int) (density / displayMetrics.density));
    }

    private void loadAd() {
        h_2 adView2 = new h_2(this);
        this.adView = adView2;
        adView2.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        g_2 adSize = computeAdSize();
        this.adView.setAdSize(adSize);
        this.adView.b(new f_2.a_2().c());
    }

    private void setStyledTitle(String title) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/spotify.ttf");
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        builder.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(), 34);
        getSupportActionBar().z(builder);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_post_detail);
        String strJson = getIntent().getExtras().getString("post");
        post = new b7.e_2().j(strJson, Post.class);
        Objects.requireNonNull(getSupportActionBar()).s(true);
        setStyledTitle(post.getTitle());
        webView = findViewById(R.id.wv);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        String str = "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />";
        String styles = str + "<style>img{max-width:100%;width: auto;height: auto;}" +
                "iframe{max-width:100%;width: auto; height: auto;}</style>";
        String story = styles + "</head><body>" + post.getContent() + "</body></html>";
        webView.loadData(story, "text/html; charset=utf-8", "utf-8");
        MobileAds.a(this, new i2.c_2() {
            @Override
            public void a(i2.b_2 statusMap) {
                Map<String, i2.a_2> status = statusMap.a();
                for (String className : status.keySet()) {
                    i2.a_2 adapterStatus = status.get(className);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            className, adapterStatus.a(), adapterStatus.b()));
                }
                adContainer = findViewById(R.id.ad_view_container);
                adView = new h_2(getApplication());
                adContainer.addView(adView);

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
        k7.b_2.h(new k7.b_2.g_2(6, 3));
        k7.b_2.j(this);
        k7.b_2.q(this);
        k7.b_2.l(new k7.b_2.f_2() {
            @Override
            public void a() {
                Toast.makeText(PostDetail.this, getString(R.string.yes_event), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void b() {
                Toast.makeText(PostDetail.this, getString(R.string.cancel_event), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void c() {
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
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.mShare:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", getString(R.string.text_share_button));
                startActivity(Intent.createChooser(intent, getString(R.string.title_share_button)));
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(this.webView, (Object[]) null);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e1) {
            Log.d("YT err", e1.getMessage());
        }
    }
}
