/*
 * Lists the recipes the user has marked as favourite. On every resume it reads all recipes from
 * RecipeDatabase and keeps those whose id FavoriteStore holds. Each is shown with name, cook time,
 * picture and a star. A tap sends the row's recipe id to RecipeDetail as id_for_detail.
 */
package com.syvavia.oum.walid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import data.FavoriteStore;
import data.RecipeDatabase;

/**
 * The favourite recipes, in the rows the lists show; a tap opens RecipeDetail.
 */
public class FavoritesActivity extends AppCompatActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);
        listView = findViewById(R.id.listRecipes);
        // Each list item is a recipe row whose element 0 is its Integer id.
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, RecipeDetail.class)
                .putExtra("id_for_detail", (Integer) ((ArrayList<?>) parent.getItemAtPosition(position)).get(0))));
    }

    // Reloaded here so favourites changed on other screens show.
    @Override
    protected void onResume() {
        super.onResume();
        RecipeDatabase recipes = new RecipeDatabase(this);
        ArrayList<ArrayList<Object>> rows = new ArrayList<>();
        try (FavoriteStore favorites = new FavoriteStore(this)) {
            // An empty filter becomes the LIKE pattern %%, which matches every recipe with a name;
            // the store is closed when the try block ends.
            for (ArrayList<Object> row : recipes.getRecipes("")) {
                if (favorites.isFavorite((Integer) row.get(0))) rows.add(row);
            }
        }
        recipes.close();
        listView.setAdapter(new ArrayAdapter<ArrayList<Object>>(this, R.layout.row, rows) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses the recycled row view when the list passes one.
                if (view == null) view = getLayoutInflater().inflate(R.layout.row, parent, false);
                // Row elements are 1 the name, 2 the image's resource name in res/raw and 3 the
                // cook time; every row shown is a favourite, so the star is always on.
                ArrayList<Object> row = getItem(position);
                ((TextView) view.findViewById(R.id.txtRecipeName)).setText(row.get(1).toString());
                ((TextView) view.findViewById(R.id.txtReadyIn)).setText("وقت الطبخ : " + row.get(3));
                ((ImageView) view.findViewById(R.id.imgPreview)).setImageResource(
                        getResources().getIdentifier(row.get(2).toString(), "raw", getPackageName()));
                ((ImageView) view.findViewById(R.id.imgFavorite)).setImageResource(R.drawable.star);
                return view;
            }
        });
    }
}
