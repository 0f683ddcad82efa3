/*
 * Checks Home together with SplashScreen and AboutApp. startHome runs the full lifecycle and idles
 * the main looper so posted work has run. next() reads started intents from the application's
 * shadow, so it sees starts made by whichever activity is under test. The tests cover the splash
 * timer, Home's cards and rate link, the drawer items and links, the options menu and Back, the
 * consent form, push setup and banner, and the about screen.
 */
package com.syvavia.oum.walid;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatMainActivity;
import com.syvavia.oum.walid.webview.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * getNextStartedActivity removes the intent it returns, so each check through next() consumes
     * the starts in the order they were made.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Home startHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reads a private field by reflection from the class that declares it; owner is null for a
     * static field, as with the push library's appId.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void splashAnimatesFillsAndOpensHome() throws Exception {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).create();
        SplashScreen splash = controller.get();
        // The animation is checked after create() alone, so it must be set up in onCreate.
        assertTrue("the logo animates", ((ImageView) splash.findViewById(R.id.logo_Secur)).getAnimation() != null);
        controller.start().resume().visible();
        Intent intent = null;
        // Up to 80 rounds of 100 ms of real sleep plus 100 ms of looper time, about 8 s in all, so
        // work timed on either clock can reach the point where Home is started.
        for (int i = 0; i < 80 && intent == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue("Home opens after about 5 s", intent != null);
        assertEquals(Home.class.getName(), intent.getComponent().getClassName());
        // By the time Home is started the progress bar must be full at 100.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.prgLoading)).getProgress());
    }

    @Test
    public void cardsOpenTheirScreens() {
        Home home = startHome();
        // cards and screens are parallel: clicking cards[i] must start screens[i].
        int[] cards = {R.id.recipesList, R.id.halawiyatsList, R.id.momalahatList, R.id.webviewList, R.id.webviewHalawiyat};
        Class<?>[] screens = {RecipesList.class, HalawiyatList.class, MomalahatList.class, MainActivity.class, HalawiyatMainActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        home.findViewById(R.id.rateMe).performClick();
        assertEquals("market://details?id=com.syvavia.oum.walid", next().getData().toString());
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // that no activity resolves, so the second tap must take Home's failure path and show
        // couldnt_launch_market.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.rateMe).performClick();
        assertEquals(home.getString(R.string.couldnt_launch_market), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsOpenScreensAndLinks() {
        Home home = startHome();
        NavigationView nav = home.findViewById(R.id.nv);
        // The seven items every list's drawer also handles; each must start the class at the same
        // index in screens.
        int[] items = {R.id.homeapp, R.id.allrecipes, R.id.halawiyatcategory, R.id.momalahatcategory,
                R.id.webview, R.id.webview_halawiyat, R.id.about};
        Class<?>[] screens = {Home.class, RecipesList.class, HalawiyatList.class, MomalahatList.class,
                MainActivity.class, HalawiyatMainActivity.class, AboutApp.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        // Each link item starts an intent whose data must equal the uris entry at the same index.
        int[] links = {R.id.rateMe, R.id.otherApp1, R.id.otherApp2, R.id.otherApp3, R.id.otherApp4, R.id.otherApp5, R.id.mystore, R.id.privacyPolicy};
        String[] uris = {"market://details?id=com.syvavia.oum.walid", "market://details?id=com.bougrones",
                "market://details?id=com.recipes.marocaines", "market://details?id=com.example.musicapp",
                "market://details?id=com.example.recipesapp", "market://details?id=com.example.cookingapp",
                "market://search?q=pub:Example Publisher", "http://privacy-policy.example/"};
        for (int i = 0; i < links.length; i++) {
            nav.getMenu().performIdentifierAction(links[i], 0);
            assertEquals(uris[i], next().getData().toString());
        }
        // Contact Us starts a chooser wrapping an email intent; only the first EXTRA_EMAIL address
        // is checked.
        nav.getMenu().performIdentifierAction(R.id.contactUs, 0);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void menuSharesAndExitsAndBackGoesToLauncher() {
        Home home = startHome();
        shadowOf(home).clickMenuItem(R.id.mShare);
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.text_share_button), share.getStringExtra(Intent.EXTRA_TEXT));
        // Exit and Back both start an intent with CATEGORY_HOME, and Back must leave Home running.
        shadowOf(home).clickMenuItem(R.id.exit);
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        home.onBackPressed();
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!home.isFinishing());
    }

    @Test
    public void consentPushAndBanner() throws Exception {
        // Clears the static obtained flag on UserMessagingPlatform so this Home starts without
        // consent and goes through the form.
        Field obtained = UserMessagingPlatform.class.getDeclaredField("obtained");
        obtained.setAccessible(true);
        obtained.set(null, false);
        Home home = startHome();
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(home);
        // A stored consentForm shows the form was loaded; afterwards the status must be OBTAINED.
        assertTrue("the form was shown and dismissed", field(Home.class, home, "consentForm") != null);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.getConsentStatus());
        Home second = startHome();
        // A second Home, started once consent is obtained, must not load a form.
        assertNull("shown once", field(Home.class, second, "consentForm"));

        // The push library's static appId must equal the id string Home passes to it.
        assertEquals("YOUR_ONESIGNAL_APP_ID", field(com.onesignal.OneSignal.class, null, "appId"));

        FrameLayout container = home.findViewById(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        ((AdListener) field(AdView.class, banner, "adListener")).onAdFailedToLoad(new LoadAdError(3, "no fill", "test"));
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void aboutShowsTextTitleAndMenu() {
        AboutApp about = Robolectric.buildActivity(AboutApp.class).setup().get();
        // The about text is only checked to be non-empty.
        assertTrue(((TextView) about.findViewById(R.id.txtAbout)).getText().length() > 0);
        assertEquals(about.getString(R.string.about_title), ((TextView) about.findViewById(R.id.action_bar_title)).getText().toString());
        shadowOf(about).clickMenuItem(R.id.mShare);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        shadowOf(about).clickMenuItem(R.id.exit);
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        // android.R.id.home is the Up item, and it must finish AboutApp.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
