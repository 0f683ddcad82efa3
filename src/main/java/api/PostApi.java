package api;

import model.PostList;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

// The blog's posts API (Blogger-like): one page of the post list.
public interface PostApi {
    @GET("posts")
    Call<PostList> getPosts(@Query("pageToken") String pageToken);
}
