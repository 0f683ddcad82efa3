package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the recipe lists rest on: filters, categories, empty results, favourites, reloads. */
@RunWith(RobolectricTestRunner.class)
public class RecipeDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<Object> ids(ArrayList<ArrayList<Object>> rows) {
        List<Object> ids = new ArrayList<>();
        for (ArrayList<Object> row : rows) ids.add(row.get(0));
        return ids;
    }

    @Test
    public void recipesFilterByTextAndCategoryAndStillLoadAfterClose() throws Exception {
        RecipeDatabase db = new RecipeDatabase(context);
        db.createDatabase();
        db.openDatabase();
        assertEquals(24, db.getRecipes("").size());
        assertEquals(24, db.getRecipes(null).size());
        // A list row is [id, name, image raw name, cook time].
        assertEquals(Arrays.asList(13, "غراتان البطاطا", "img_gratain", "20 دقيقة"), db.getRecipes("", 5).get(0));
        // "سلطة" names a recipe in category 4 and one in category 6.
        assertEquals(Arrays.asList(10, 18), ids(db.getRecipes("سلطة")));
        assertEquals(Arrays.asList(10), ids(db.getRecipes("سلطة", 4)));
        assertEquals(Arrays.asList(18), ids(db.getRecipes("سلطة", 6)));
        assertTrue(db.getRecipes("سلطة", 5).isEmpty());
        assertTrue(db.getRecipes("zzz").isEmpty());
        // The lists close the database after each load and query it again later.
        db.close();
        assertEquals(Arrays.asList(1, 2, 3), ids(db.getRecipes("", 1)));
        db.close();
        assertEquals(Arrays.asList(2), ids(new RecipeDatabase(context).getRecipes("طاجين")));
    }

    @Test
    public void favoriteToggledTwiceIsGoneAndSurvivesClose() {
        FavoriteStore store = new FavoriteStore(context);
        assertFalse(store.isFavorite(14));
        store.addFavorite(14);
        store.addFavorite(14);
        assertTrue(store.isFavorite(14));
        assertEquals(1, store.getAllFavorites().size());
        // The adapters cast column 1 to Integer.
        assertEquals(Integer.valueOf(14), store.getAllFavorites().get(0).get(1));
        store.close();
        try (FavoriteStore other = new FavoriteStore(context)) {
            assertTrue(other.isFavorite(14));
        }
        store.removeFavorite(14);
        assertFalse(store.isFavorite(14));
        assertTrue(store.getAllFavorites().isEmpty());
        store.removeFavorite(14);
        assertFalse(store.isFavorite(14));
    }
}
