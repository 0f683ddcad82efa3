/*
 * Checks that FavoritesActivity follows favourites set in detail screens. It starts empty, and
 * after ids 14 and 5 are starred, a pause and resume must show 2 rows with the id 5 recipe first.
 * Tapping row 1 opens RecipeDetail for id 14. Un-starring 14 leaves one row whose item is a list
 * holding id 5 first.
 */
package com.syvavia.oum.walid;

import static com.syvavia.oum.walid.DetailScreensTest.open;
import static com.syvavia.oum.walid.DetailScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {
    @Test
    public void listsTheFavouritesMadeInDetailScreensAndOpensThem() {
        ActivityController<FavoritesActivity> favorites = Robolectric.buildActivity(FavoritesActivity.class).setup();
        ListView list = favorites.get().findViewById(R.id.listRecipes);
        assertEquals(0, list.getCount());

        RoboMenuItem star = new RoboMenuItem(R.id.imgFavorite);
        GratainDetail gratain = open(GratainDetail.class, 14);
        gratain.onOptionsItemSelected(star);
        open(HalawiyatDetail.class, 5).onOptionsItemSelected(star);
        // Starring happens in other activities; pause().resume() is what lets this one pick up the
        // stored changes.
        favorites.pause().resume();
        assertEquals(2, list.getCount());
        // The adapter builds the row with a null convertView, so the check does not depend on the
        // ListView having laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("بقلاوة", ((TextView) row.findViewById(R.id.txtRecipeName)).getText().toString());
        assertEquals("وقت الطبخ : 30 دقيقة", ((TextView) row.findViewById(R.id.txtReadyIn)).getText().toString());
        assertEquals(R.raw.img_halawiyat, shadowOf(((ImageView) row.findViewById(R.id.imgPreview)).getDrawable()).getCreatedFromResId());

        // Row 1 is id 14, and the list opens RecipeDetail for it, not GratainDetail.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(favorites.get()).getNextStartedActivity();
        assertEquals(RecipeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(14, detail.getIntExtra("id_for_detail", 0));

        gratain.onOptionsItemSelected(star);
        favorites.pause().resume();
        assertEquals(1, list.getCount());
        // Each adapter item is a list whose first element is the recipe id.
        assertEquals(5, ((java.util.List<?>) list.getItemAtPosition(0)).get(0));
    }
}
