/*
 * Walks one RecipesList through its whole use. The first load lists all 24 recipes, imgSearchNav
 * toggles the search form, searches narrow the list or show the alert when nothing matches, and an
 * empty search restores every row. A second instance leaves the first one's rows alone. The test
 * then checks that a row click opens RecipeDetail with the recipe id, that drawer items start
 * their screens, and that back starts Home and finishes.
 */
package com.syvavia.oum.walid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** RecipesList, as opened from Home's recipes card or the drawer's "all recipes". */
@RunWith(RobolectricTestRunner.class)
public class RecipesListTest {

    /**
     * Types the text, presses search and advances the main looper 100 ms, so work the click posts,
     * even with a short delay, has run before the caller asserts.
     */
    private static void search(RecipesList a, String text) {
        ((EditText) a.findViewById(R.id.edtSearch)).setText(text);
        a.findViewById(R.id.btnSearch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSearchesOpensDetailAndGoesBackHome() {
        // Runs AsyncTask background work directly on the calling thread, so the list loads without
        // a thread pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RecipesList a = Robolectric.buildActivity(RecipesList.class).setup().get();
        ListView list = a.findViewById(R.id.listRecipes);
        View alert = a.findViewById(R.id.txtAlert);
        assertEquals(24, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("كسكس بالخضر", text(row, R.id.txtRecipeName));
        assertEquals("وقت الطبخ : 20 دقيقة", text(row, R.id.txtReadyIn));
        ImageView image = row.findViewById(R.id.imgPreview);
        // getCreatedFromResId checks that the row's image was decoded from R.raw.img_atbak.
        assertEquals(R.raw.img_atbak, shadowOf(image.getDrawable()).getCreatedFromResId());

        View form = a.findViewById(R.id.lytSearchForm);
        a.findViewById(R.id.imgSearchNav).performClick();
        assertEquals(View.VISIBLE, form.getVisibility());
        search(a, "غراتان");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("غراتان القرنبيط", text(list.getChildAt(1), R.id.txtRecipeName));
        // With no match, the alert takes the list's place and the adapter is empty.
        search(a, "zzz");
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, list.getAdapter().getCount());
        // An empty search lists all 24 recipes again, the same as with no filter.
        search(a, "");
        assertEquals(View.GONE, alert.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(24, list.getAdapter().getCount());
        search(a, "غراتان");
        // A second one, as the drawer opens it, lists every recipe; this one keeps its rows.
        Robolectric.buildActivity(RecipesList.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        a.findViewById(R.id.imgSearchNav).performClick();
        assertEquals(View.GONE, form.getVisibility());

        // Position 1 of the filtered list must open recipe 14, so the extra carries the recipe's
        // own id, not the position or the row id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(RecipeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(14, detail.getIntExtra("id_for_detail", 0));

        NavigationView drawer = a.findViewById(R.id.nv);
        drawer.getMenu().performIdentifierAction(R.id.allrecipes, 0);
        assertEquals(RecipesList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(AboutApp.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Back starts Home explicitly and finishes this screen, rather than only finishing.
        a.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
