/*
 * Opens each of the seven detail activities with an id in id_for_detail, as a list does, then
 * checks shows() for text and image, banner() for the ad listener, favourite() for the star menu
 * item, shares() for the chooser, and up() last because it finishes the screen. Five screens share
 * recipe text that composed() builds from the same array passed to shows, so that array's order
 * feeds both checks. RecipeDetail and MomalahatDetail share the app's own text and get no star
 * check. FavoritesActivityTest reuses open and text.
 */
package com.syvavia.oum.walid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import data.FavoriteStore;

/** The seven detail screens, each started with an id of the shipped database, as a list starts it. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    /**
     * Footer that composed appends to each recipe's share text; it must match the screens' footer
     * exactly, including the two leading newlines.
     */
    static final String APP = "\n\nالمصدر : وصفات أم وليد بدون أنترنت\nرابط التطبيق : https://play.google.com/store/apps/details?id=com.syvavia.oum.walid";

    @Test
    public void recipeDetail() throws Exception {
        // For id 24 the action bar title and the recipe name are the same string.
        RecipeDetail a = open(RecipeDetail.class, 24);
        shows(a, R.raw.img_machroubat, "عصير برتقال", "عصير برتقال", "20 دقيقة", "40 دقيقة", "6", "عصير طبيعي.", "برتقال", "اعصر البرتقال.\nقدّمه باردًا.");
        banner(a);
        shares(a, a.getString(R.string.text_share_button), a.getString(R.string.title_share_button));
        up(a);
    }

    @Test
    public void atbakDetail() throws Exception {
        AtbakDetail a = open(AtbakDetail.class, 2);
        // Indices follow shows: title, name, prep, cook, serves, summary, ingredients, directions;
        // multi-line fields hold \n exactly as the TextView must show them.
        String[] r = {"طاجين الدجاج", "طاجين الدجاج", "15 دقيقة", "30 دقيقة", "5", "دجاج بالزيتون.", "دجاج\nزيتون\nبصل", "حمّر الدجاج بالبصل.\nأضف الزيتون واطبخ."};
        shows(a, R.raw.img_atbak, r);
        banner(a);
        favourite(a, 2);
        shares(a, composed(r), "مشاركة الوصفة");
        up(a);
    }

    @Test
    public void gratainDetail() throws Exception {
        GratainDetail a = open(GratainDetail.class, 14);
        String[] r = {"غراتان القرنبيط", "غراتان القرنبيط", "15 دقيقة", "30 دقيقة", "5", "قرنبيط بالبشاميل.", "قرنبيط\nبشاميل\nجبن", "اسلق القرنبيط.\nغطّه بالبشاميل واخبز."};
        shows(a, R.raw.img_gratain, r);
        banner(a);
        favourite(a, 14);
        shares(a, composed(r), "مشاركة الوصفة");
        up(a);
    }

    @Test
    public void halawiyatDetail() throws Exception {
        HalawiyatDetail a = open(HalawiyatDetail.class, 5);
        String[] r = {"بقلاوة", "بقلاوة", "15 دقيقة", "30 دقيقة", "5", "حلوى باللوز.", "عجين رقيق\nلوز\nعسل", "رتّب العجين واللوز.\nاخبزها واسقها بالعسل."};
        shows(a, R.raw.img_halawiyat, r);
        banner(a);
        favourite(a, 5);
        shares(a, composed(r), "مشاركة الوصفة");
        up(a);
    }

    @Test
    public void mokabilatDetail() throws Exception {
        MokabilatDetail a = open(MokabilatDetail.class, 11);
        String[] r = {"حمص بالطحينة", "حمص بالطحينة", "15 دقيقة", "30 دقيقة", "5", "مقبلات سريعة.", "حمص\nطحينة\nليمون", "اهرس الحمص.\nأضف الطحينة والليمون."};
        shows(a, R.raw.img_mokabilat, r);
        banner(a);
        favourite(a, 11);
        shares(a, composed(r), "مشاركة الوصفة");
        up(a);
    }

    @Test
    public void tahliyatDetail() throws Exception {
        TahliyatDetail a = open(TahliyatDetail.class, 17);
        String[] r = {"كريم كراميل", "كريم كراميل", "15 دقيقة", "30 دقيقة", "5", "تحلية بالكراميل.", "بيض\nحليب\nسكر", "حضّر الكراميل.\nاخبز الخليط في حمام مائي."};
        shows(a, R.raw.img_tahliyat, r);
        banner(a);
        favourite(a, 17);
        shares(a, composed(r), "مشاركة الوصفة");
        up(a);
    }

    // Its title is the screen's own; it shares the app, as RecipeDetail does.
    @Test
    public void momalahatDetail() throws Exception {
        MomalahatDetail a = open(MomalahatDetail.class, 8);
        // Here the action bar shows the recipe_detail_title string, not the recipe name.
        shows(a, R.raw.img_momalahat, a.getString(R.string.recipe_detail_title), "مسمن محشو", "15 دقيقة", "30 دقيقة", "5", "فطائر محشوة.", "دقيق\nبصل\nطماطم", "افرد العجين واحشه.\nاطهه على الطاجين.");
        banner(a);
        shares(a, a.getString(R.string.text_share_button), a.getString(R.string.title_share_button));
        up(a);
    }

    static <T extends Activity> T open(Class<T> screen, int id) {
        // setup() runs create through visible; the extra idle then runs whatever the screen
        // posted, so loading has ended before shows checks prgLoading.
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("id_for_detail", id)).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // r: action bar title, name, prep time, cook time, serves, summary, ingredients, directions.
    static void shows(Activity a, int image, String... r) {
        assertEquals(r[0], text(a, R.id.action_bar_title));
        assertEquals(r[1], text(a, R.id.txtRecipeName));
        // Prep time, cook time and serves get a fixed label prefix with a leading space, while
        // r[2] to r[4] hold only the value.
        assertEquals(" التحضير : " + r[2], text(a, R.id.txtPrepTime));
        assertEquals(" الطبخ : " + r[3], text(a, R.id.txtCookTime));
        assertEquals(" الضيوف : " + r[4], text(a, R.id.txtServes));
        assertEquals(r[5], text(a, R.id.txtSummary));
        assertEquals(r[6], text(a, R.id.txtIngredients));
        assertEquals(r[7], text(a, R.id.txtDirections));
        ImageView img = a.findViewById(R.id.imgPreviewDetail);
        // The image is compared by resource id, so the check is on the category's raw image rather
        // than on anything specific to the recipe.
        assertEquals(image, shadowOf(img.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, a.findViewById(R.id.prgLoading).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sclDetail).getVisibility());
    }

    static String composed(String[] r) {
        // Joins a header label and r[1], then r[5], labelled r[6] and labelled r[7] with blank
        // lines between them, and ends with APP; r[0] and r[2] to r[4] are not part of the text.
        return "وصفة الطبخ : " + r[1] + "\n\n" + r[5] + "\n\nالمقادير :\n" + r[6] + "\n\nطريقة التحضير :\n" + r[7] + APP;
    }

    // The banner's listener: hidden when a load fails, shown again when the next one loads.
    static void banner(Activity a) throws Exception {
        FrameLayout box = a.findViewById(R.id.ad_view_container);
        assertEquals(1, box.getChildCount());
        AdView ad = (AdView) box.getChildAt(0);
        Field f = AdView.class.getDeclaredField("adListener");
        f.setAccessible(true);
        ((AdListener) f.get(ad)).onAdFailedToLoad(new LoadAdError(3, "No fill", "test"));
        assertEquals(View.GONE, box.getVisibility());
        ad.loadAd(new AdRequest.Builder().build());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    static void favourite(Activity a, int id) {
        // A bare RoboMenu holding one item with the imgFavorite id is enough for
        // onPrepareOptionsMenu to set its icon; star2 requires the id not to be a favourite yet.
        RoboMenu menu = new RoboMenu(a);
        RoboMenuItem star = (RoboMenuItem) menu.add(0, R.id.imgFavorite, 0, "");
        a.onPrepareOptionsMenu(menu);
        assertEquals(R.drawable.star2, shadowOf(star.getIcon()).getCreatedFromResId());
        try (FavoriteStore store = new FavoriteStore(a)) {
            // Selecting the item must be consumed, store the favourite, switch the icon to star
            // and set RESULT_OK, which is how a list learns to reload its stars.
            assertTrue(a.onOptionsItemSelected(star));
            assertEquals(a.getString(R.string.favorite_on), ShadowToast.getTextOfLatestToast());
            assertEquals(R.drawable.star, shadowOf(star.getIcon()).getCreatedFromResId());
            assertTrue(store.isFavorite(id));
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            // A second selection undoes it all: favourite_off toast, star2 icon and the id removed
            // from the store, which try-with-resources then closes.
            a.onOptionsItemSelected(star);
            assertEquals(a.getString(R.string.favorite_off), ShadowToast.getTextOfLatestToast());
            assertEquals(R.drawable.star2, shadowOf(star.getIcon()).getCreatedFromResId());
            assertFalse(store.isFavorite(id));
        }
    }

    static void shares(Activity a, String text, String title) {
        // mShare must start an ACTION_CHOOSER with the given title, wrapping an ACTION_SEND of
        // type text/plain whose EXTRA_TEXT is the expected text.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.mShare));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    static void up(Activity a) {
        // The Up item must be consumed and finish the screen.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(a.isFinishing());
    }
}
