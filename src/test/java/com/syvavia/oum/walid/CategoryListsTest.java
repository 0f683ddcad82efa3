/*
 * Drives each of the six category list activities under Robolectric and checks what a user can do
 * on them. start() creates the activity and runs main-looper tasks until its interstitial field is
 * set, then completes the lifecycle so the ad is shown and the field cleared. categoryList then
 * runs the shared checks in a set order: rows, search form, action-bar search and SearchView,
 * favourite star with the detail round trip, banner listener, and finally drawer and Back, because
 * Back leaves the activity finishing. rows() reads every visible count and also checks that
 * listRecipes and txtAlert are never shown together.
 */
package com.syvavia.oum.walid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.navigation.NavigationView;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatMainActivity;
import com.syvavia.oum.walid.webview.ui.activities.MainActivity;

import data.FavoriteStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The six category lists, each started as the drawer starts it: rows, searches, stars, taps,
 * drawer, Back, banner and interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryListsTest {
    // Drawer items and the screens they open; the first seven are in every list's drawer code.
    private static final int[] ITEMS = {R.id.homeapp, R.id.allrecipes, R.id.halawiyatcategory,
            R.id.momalahatcategory, R.id.webview, R.id.webview_halawiyat, R.id.about,
            R.id.atbakcategory, R.id.grataincategory, R.id.mokabilatcategory,
            R.id.tahliyatcategory, R.id.favorites, R.id.privacyPolicy};
    /**
     * Parallel to ITEMS: the drawer item at index i must start SCREENS[i], so both arrays keep the
     * same length and order; drawerAndBack(count) walks only the first count pairs.
     */
    private static final Class<?>[] SCREENS = {Home.class, RecipesList.class, HalawiyatList.class,
            MomalahatList.class, MainActivity.class, HalawiyatMainActivity.class, AboutApp.class,
            AtbakList.class, GratainList.class, MokabilatList.class, TahliyatList.class,
            FavoritesActivity.class, PrivacyPolicyActivity.class};

    @Before
    public void runTasksInline() {
        // Makes any AsyncTask the screens start run its background step on the calling thread, so
        // list loads and searches have finished by the time the main looper is idled.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        // Moves the paused main looper's clock 100 ms ahead and runs every task due by then,
        // delayed posts included; each search, reload and banner check waits on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Starts the screen; its interstitial loads, is shown through the stand-in and dismissed. */
    private static <T extends Activity> T start(Class<T> type, String interstitialField) {
        ActivityController<T> controller = Robolectric.buildActivity(type).create();
        T a = controller.get();
        // Runs queued main-looper tasks one at a time, at most 20, until the interstitial load
        // callback fills the field; if it never does, the assertNotNull below fails instead of the
        // loop running on.
        for (int i = 0; i < 20 && ReflectionHelpers.getField(a, interstitialField) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotNull(ReflectionHelpers.getField(a, interstitialField));
        // The rest of the lifecycle runs only once the field is known to be set, so the screen has
        // a loaded ad when it reaches resume.
        controller.start().postCreate(null).resume().visible();
        idle();
        // After the idle the screen must have dropped its reference to the shown ad, and the next
        // check requires it to stay open once the ad is dismissed.
        assertNull(ReflectionHelpers.getField(a, interstitialField));
        assertFalse(a.isFinishing());
        return a;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listRecipes);
    }

    private static String name(Activity a, int position) {
        // getChildAt counts laid-out child views, not adapter positions, so this matches the
        // adapter position only while the list sits at its top, as it does in these tests.
        return ((TextView) list(a).getChildAt(position).findViewById(R.id.txtRecipeName)).getText().toString();
    }

    /** Rows the user sees: 0 when the list is hidden behind txtAlert. */
    private static int rows(Activity a) {
        boolean shown = list(a).getVisibility() == View.VISIBLE;
        // A visible list requires txtAlert GONE and a hidden list requires txtAlert VISIBLE; any
        // other pairing fails, so every row count also checks the no-result message.
        assertEquals(shown ? View.GONE : View.VISIBLE, a.findViewById(R.id.txtAlert).getVisibility());
        // A hidden list counts as 0 rows even if its adapter still holds items.
        return shown ? list(a).getAdapter().getCount() : 0;
    }

    private static int formSearch(Activity a, String text) {
        ((EditText) a.findViewById(R.id.edtSearch)).setText(text);
        a.findViewById(R.id.btnSearch).performClick();
        idle();
        return rows(a);
    }

    /** The search form: imgSearchNav shows it, btnSearch runs it, nothing found shows txtAlert. */
    private static void form(Activity a, int all, String term, int found) {
        a.findViewById(R.id.imgSearchNav).performClick();
        // imgSearchNav toggles lytSearchForm: this click opens it and the click at the end closes
        // it, so the helper relies on the form starting closed.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lytSearchForm).getVisibility());
        assertEquals(found, formSearch(a, term));
        // A term with no match must give 0 visible rows and, per the next line, an emptied adapter
        // rather than just a hidden list.
        assertEquals(0, formSearch(a, "zzz"));
        assertEquals(0, list(a).getAdapter().getCount());
        // An empty term restores every row, for example 3 in a category list or 24 in the
        // Halawiyat and Momalahat lists.
        assertEquals(all, formSearch(a, ""));
        a.findViewById(R.id.imgSearchNav).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.lytSearchForm).getVisibility());
    }

    /** The action bar's edtSearchBar (search key, Enter) and option_menu_search's SearchView. */
    private static void barAndSearchView(Activity a, int all, String term, int found) {
        EditText bar = a.findViewById(R.id.edtSearchBar);
        bar.setText(term);
        // The search action on the bar's keyboard filters the list, for example 3 rows down to the
        // 1 that matches categoryList's term.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(found, rows(a));
        bar.setText(" ");
        // A query of a single space submitted with Enter must bring back every row, so blank input
        // counts as no filter.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(all, rows(a));

        // The options menu exists only because start() took the activity to visible; the search
        // item's SearchView is its action view and must be expanded before use.
        MenuItem item = shadowOf(a).getOptionsMenu().findItem(R.id.search);
        item.expandActionView();
        SearchView view = (SearchView) item.getActionView();
        // An unsubmitted query filters live; an empty query restores all rows and leaves the
        // SearchView focused, while a submitted query filters and takes the focus away.
        view.setQuery(term, false);
        idle();
        assertEquals(found, rows(a));
        view.setQuery("", false);
        idle();
        assertEquals(all, rows(a));
        assertTrue(view.hasFocus());
        view.setQuery(term, true);
        idle();
        assertEquals(found, rows(a));
        assertFalse(view.hasFocus());
        view.setQuery("", false); // back to every row for the checks that follow
        idle();
    }

    private static int star(Activity a) {
        ImageView star = list(a).getChildAt(0).findViewById(R.id.imgFavorite);
        // The drawable's resource id gives the state: star2 for a non-favourite and star for a
        // favourite, as starTapAndReload asserts.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    /** The first row's star toggles its favourite; the detail it opens reloads the list on OK. */
    private static void starTapAndReload(Activity a, Class<?> detail, int firstId) {
        // A second FavoriteStore on the same context reads the favourites the screen writes, so
        // the stored state can be checked directly.
        FavoriteStore favorites = new FavoriteStore(a);
        assertEquals(R.drawable.star2, star(a));
        list(a).getChildAt(0).findViewById(R.id.imgFavorite).performClick();
        assertEquals(R.drawable.star, star(a));
        assertEquals(a.getString(R.string.favorite_on), ShadowToast.getTextOfLatestToast());
        assertTrue(favorites.isFavorite(firstId));
        list(a).getChildAt(0).findViewById(R.id.imgFavorite).performClick();
        assertEquals(R.drawable.star2, star(a));
        assertEquals(a.getString(R.string.favorite_off), ShadowToast.getTextOfLatestToast());
        assertFalse(favorites.isFavorite(firstId));

        list(a).performItemClick(list(a).getChildAt(0), 0, 0);
        // Opening a row must use startActivityForResult with the row's id in id_for_detail; the 0
        // default makes a missing extra fail, since every firstId is non-zero.
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(detail.getName(), opened.intent.getComponent().getClassName());
        assertEquals(firstId, opened.intent.getIntExtra("id_for_detail", 0));
        // The detail screen's star adds the favourite and returns RESULT_OK.
        favorites.addFavorite(firstId);
        // Delivering RESULT_OK for that request must make the screen reload its rows; after the
        // idle the first row's star shows the favourite added above without any tap on the list.
        shadowOf(a).receiveResult(opened.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(R.drawable.star, star(a));
    }

    private static void tap(Activity a, int position, Class<?> detail, int id) {
        // Unlike starTapAndReload, plain startActivity is expected here; position is passed as
        // both the adapter position and the row id.
        list(a).performItemClick(list(a).getChildAt(position), position, position);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(detail.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getIntExtra("id_for_detail", 0));
    }

    /** The first `count` drawer items open their screens; Back opens Home. */
    private static void drawerAndBack(Activity a, int count) {
        NavigationView drawer = a.findViewById(R.id.nv);
        for (int i = 0; i < count; i++) {
            // performIdentifierAction goes through the menu's item-selected callback as a tap
            // would; each item must start its paired screen.
            drawer.getMenu().performIdentifierAction(ITEMS[i], 0);
            assertEquals(SCREENS[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Back must start Home and leave the list finishing.
        a.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** The banner's listener shows ad_view_container when the banner loads, hides it on failure. */
    private static void banner(Activity a) {
        FrameLayout container = a.findViewById(R.id.ad_view_container);
        AdView adView = (AdView) container.getChildAt(0);
        // adListener is a private field of AdView, read by reflection so the screen's own listener
        // can be called directly.
        AdListener listener = ReflectionHelpers.getField(adView, "adListener");
        assertEquals(View.VISIBLE, container.getVisibility());
        // A failed load must hide the container; a fresh loadAd, once the looper idles, must show
        // it again.
        listener.onAdFailedToLoad(new LoadAdError(3, "No fill", "test"));
        assertEquals(View.GONE, container.getVisibility());
        adView.loadAd(new AdRequest.Builder().build());
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    private static void categoryList(Activity a, String first, String term, Class<?> detail, int firstId) {
        // Every category list here holds 3 rows and its term matches exactly 1 of them.
        assertEquals(3, rows(a));
        assertEquals(first, name(a, 0));
        form(a, 3, term, 1);
        barAndSearchView(a, 3, term, 1);
        starTapAndReload(a, detail, firstId);
        banner(a);
        // Back runs last because it leaves the activity finishing.
        drawerAndBack(a, ITEMS.length);
    }

    @Test
    public void atbakList() {
        // The last argument is the id of the first row, which the star and detail checks use.
        categoryList(start(AtbakList.class, "interstitialAd"), "كسكس بالخضر", "طاجين", AtbakDetail.class, 1);
    }

    @Test
    public void gratainList() {
        categoryList(start(GratainList.class, "interstitialAd"), "غراتان البطاطا", "القرنبيط", GratainDetail.class, 13);
    }

    @Test
    public void mokabilatList() {
        // MokabilatList keeps its interstitial in mInterstitialAd, unlike the other lists.
        categoryList(start(MokabilatList.class, "mInterstitialAd"), "سلطة مشوية", "سلطة", MokabilatDetail.class, 10);
    }

    @Test
    public void tahliyatList() {
        categoryList(start(TahliyatList.class, "interstitialAd"), "مهلبية", "سلطة", TahliyatDetail.class, 16);
    }

    @Test
    public void halawiyatListsEveryRecipe() {
        HalawiyatList a = start(HalawiyatList.class, "interstitialAd");
        // HalawiyatList shows 24 rows, and the term matches 2 of them.
        assertEquals(24, rows(a));
        form(a, 24, "سلطة", 2);
        // Leaves the filter applied so the next steps can see whether another instance disturbs
        // it.
        assertEquals(2, formSearch(a, "سلطة"));
        // A second instance starts as the drawer would open it; the first must still show its 2
        // filtered rows, so loading one instance must not change another's rows.
        start(HalawiyatList.class, "interstitialAd"); // a second one, as the drawer opens it
        assertEquals(2, rows(a)); // keeps its own rows
        assertEquals(24, formSearch(a, ""));
        // Tapping position 1 opens HalawiyatDetail for id 2 with plain startActivity, not for a
        // result.
        tap(a, 1, HalawiyatDetail.class, 2);
        banner(a);
        // These lists are checked against the first seven drawer items only.
        drawerAndBack(a, 7);
    }

    @Test
    public void momalahatListsEveryRecipe() {
        MomalahatList a = start(MomalahatList.class, "interstitialAd");
        assertEquals(24, rows(a));
        form(a, 24, "سلطة", 2);
        tap(a, 1, MomalahatDetail.class, 2);
        banner(a);
        drawerAndBack(a, 7);
    }
}
