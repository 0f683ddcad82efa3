/*
 * Builds PrivacyPolicyActivity through setup and checks that its WebView's last loaded URL is the
 * privacy-policy page.
 */
package com.syvavia.oum.walid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {
    @Test
    public void showsThePrivacyPolicyPage() {
        WebView page = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get().findViewById(R.id.webview);
        // Robolectric's WebView records loadUrl calls instead of fetching the page.
        assertEquals("http://privacy-policy.example/", shadowOf(page).getLastLoadedUrl());
    }
}
