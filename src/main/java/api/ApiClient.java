package api;

import app.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class ApiClient {
    // The blog's base URL: the system property blog.url, by default the blog server stand-in here.
    public static PostApi create() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("blog.url", "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PostApi.class);
    }
}
