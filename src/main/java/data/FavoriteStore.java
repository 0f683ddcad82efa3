/*
 * Keeps the set of favourite recipe ids in favorites.db through SQLiteOpenHelper. The table is
 * created on first open, adds ignore ids already present, and lookups and removals match on
 * recipe_id.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

// The user's favourite recipe ids, in the app's own favorites.db.
public class FavoriteStore extends SQLiteOpenHelper {

    public FavoriteStore(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // recipe_id is UNIQUE, which together with CONFLICT_IGNORE in addFavorite keeps each
        // recipe at most once.
        db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, recipe_id INTEGER UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Both this and openDatabase only open the writable database, which creates the file and table
     * on first use.
     */
    public void createDatabase() {
        getWritableDatabase();
    }

    public void openDatabase() {
        getWritableDatabase();
    }

    // Rows of [row id, recipe id], both Integer.
    public ArrayList<ArrayList<Object>> getAllFavorites() {
        ArrayList<ArrayList<Object>> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, recipe_id FROM favorites", null)) {
            while (c.moveToNext()) {
                ArrayList<Object> row = new ArrayList<>();
                row.add(c.getInt(0));
                row.add(c.getInt(1));
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * True when at least one row has this recipe id; the id is passed as a bound string argument.
     */
    public boolean isFavorite(int recipeId) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "favorites", "recipe_id = ?", new String[]{String.valueOf(recipeId)}) > 0;
    }

    public void addFavorite(int recipeId) {
        ContentValues values = new ContentValues();
        values.put("recipe_id", recipeId);
        // Adding recipe 7 twice leaves one row; the second insert is skipped, not reported as an
        // error.
        getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFavorite(int recipeId) {
        getWritableDatabase().delete("favorites", "recipe_id = ?", new String[]{String.valueOf(recipeId)});
    }
}
