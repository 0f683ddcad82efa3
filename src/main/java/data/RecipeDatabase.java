/*
 * Serves recipe lists and details from a read-only SQLite file copied from the app's assets. Every
 * query goes through query(), which opens the database on demand, copying it first if needed. Each
 * row becomes a list holding Integer for INTEGER columns and String for the rest.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

// The recipes, read from the prepackaged assets/recipes.db (copied to the app's database path).
public class RecipeDatabase {
    private static final String NAME = "recipes.db";
    private final Context context;
    private SQLiteDatabase db;

    public RecipeDatabase(Context context) {
        this.context = context;
    }

    public void createDatabase() throws IOException {
        File file = context.getDatabasePath(NAME);
        // An existing copy is kept as it is, so the asset is only copied the first time.
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(NAME); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    public void openDatabase() {
        // After close() the field is still set but no longer open, so the next query reopens it.
        if (db != null && db.isOpen()) return;
        try {
            createDatabase();
        } catch (IOException e) {
            // The IOException is wrapped in the unchecked SQLException so callers of query need
            // not declare it.
            throw new SQLException("Cannot copy " + NAME, e);
        }
        db = SQLiteDatabase.openDatabase(context.getDatabasePath(NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public void close() {
        if (db != null) db.close();
    }

    // Rows of [id, name, image, cook time].
    public ArrayList<ArrayList<Object>> getRecipes(String filter) {
        // A filter of cake gives the pattern %cake%; null is treated as empty, which matches every
        // non-null name.
        return query(LIST, "%" + (filter == null ? "" : filter) + "%");
    }

    public ArrayList<ArrayList<Object>> getRecipes(String filter, int categoryId) {
        return query(LIST + " AND category_id = ?", "%" + (filter == null ? "" : filter) + "%", String.valueOf(categoryId));
    }

    // [name, image, prep time, cook time, serves, summary, ingredients, directions], empty if not found.
    public ArrayList<Object> getRecipeDetail(int id) {
        ArrayList<ArrayList<Object>> rows = query("SELECT name, image, prep_time, cook_time, serves, summary, ingredients, directions FROM recipes WHERE id = ?", String.valueOf(id));
        // Only the first matching row is used.
        return rows.isEmpty() ? new ArrayList<>() : rows.get(0);
    }

    private static final String LIST = "SELECT id, name, image, cook_time FROM recipes WHERE name LIKE ?";

    private ArrayList<ArrayList<Object>> query(String sql, String... args) {
        openDatabase();
        ArrayList<ArrayList<Object>> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                ArrayList<Object> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Columns of any non-INTEGER type are read with getString, so a NULL column
                    // gives null.
                    row.add(c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getInt(i) : c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
