/*
 * Turns PostApi's callback-based fetch into LiveData. Each getPosts call creates a new LiveData,
 * enqueues the request and returns at once, before any value is set.
 */
package repository;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.PostApi;
import model.PostList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostRepository {
    private final PostApi service;

    public PostRepository(PostApi service) {
        this.service = service;
    }

    // A page of posts (null: the first), delivered asynchronously once fetched.
    public LiveData<PostList> getPosts(String pageToken) {
        final MutableLiveData<PostList> posts = new MutableLiveData<>();
        service.getPosts(pageToken).enqueue(new Callback<PostList>() {
            @Override
            public void onResponse(Call<PostList> call, Response<PostList> response) {
                // postValue may be called from any thread; a non-2xx reply sets nothing.
                if (response.isSuccessful()) posts.postValue(response.body());
            }

            @Override
            public void onFailure(Call<PostList> call, Throwable t) {
                // On failure nothing is posted, so observers never receive a value.
                Log.e("PostRepository", "posts not fetched", t);
            }
        });
        return posts;
    }
}
