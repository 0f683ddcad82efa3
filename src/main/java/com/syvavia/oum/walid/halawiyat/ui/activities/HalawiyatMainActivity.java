/*
 * Shows the first page of blog posts. PostRepository fetches it asynchronously, and when the
 * LiveData delivers, the list gets a new PostAdapter over its items; PostService is started
 * alongside.
 */
package com.syvavia.oum.walid.halawiyat.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.syvavia.oum.walid.R;
import com.syvavia.oum.walid.halawiyat.ui.services.PostService;

import api.ApiClient;
import app.posts.PostAdapter;
import repository.PostRepository;

// The blog's posts, listed through PostAdapter.
public class HalawiyatMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_list);
        // A null page token asks for the first page; the observer is bound to this activity's
        // lifecycle.
        new PostRepository(ApiClient.create()).getPosts(null).observe(this, posts ->
                ((ListView) findViewById(android.R.id.list)).setAdapter(new PostAdapter(this, posts.getItems(), false)));
        startService(new Intent(this, PostService.class));
    }
}
