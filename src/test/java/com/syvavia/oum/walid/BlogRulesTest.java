/*
 * Robolectric unit tests for blog rules that need no running screen: database persistence, image
 * extraction from post HTML, the fallback when an interstitial fails, and strict parsing of the
 * posts reply. A test may open the shared AppDatabase singleton, so it is closed and cleared after
 * every test.
 */
package com.syvavia.oum.walid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.gson.Gson;

import com.sun.net.httpserver.HttpServer;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatPostDetail;
import com.syvavia.oum.walid.webview.data.AppDatabase;

import api.ApiClient;
import app.posts.PostAdapter;
import dao.PostDao;
import model.Favorite;
import model.Post;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BlogRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetDatabase() throws Exception {
        // Without this the next test would get the same open instance.
        BlogScreensTest.resetDatabase();
    }

    @Test
    public void databaseSchemaPassesFreshAndOnReopening() throws Exception {
        PostDao dao = AppDatabase.getInstance(app).postDao();
        Post post = new Post();
        // Only the primary key is set; every other column is stored as NULL.
        post.id = "1001";
        dao.insert(post);
        Favorite favorite = new Favorite();
        favorite.setPostId("1001");
        dao.insertFavorite(favorite);
        // Closing and clearing the singleton makes getInstance open the database file again, so
        // the counts below check that both rows survived a reopen.
        BlogScreensTest.resetDatabase();

        dao = AppDatabase.getInstance(app).postDao();
        assertEquals(1, dao.countById("1001"));
        assertEquals(1, dao.countFavorite("1001"));
    }

    @Test
    public void firstImageOfAPostOrNone() {
        PostAdapter adapter = new PostAdapter(app, new ArrayList<>(), false);
        // The first img wins even inside a link and after another attribute, so a.png is returned,
        // not b.png.
        assertEquals("http://h/a.png", adapter.extractImageUrl(
                "<p>x</p><a href=\"http://h\"><img alt=\"a\" src=\"http://h/a.png\"></a><img src=\"http://h/b.png\">"));
        // Single-quoted src values are read too.
        assertEquals("c.png", adapter.extractImageUrl("<img src='c.png' />"));
        assertNull(adapter.extractImageUrl("<p>no image</p>"));
    }

    @Test
    public void postOpensWhenItsInterstitialFailsToShow() {
        Post post = new Post();
        post.id = "1001";
        PostAdapter adapter = new PostAdapter(app, new ArrayList<>(Collections.singletonList(post)), false);
        adapter.loadAdThenOpen(0);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the interstitial loads and is asked to show
        // Reads the callback the adapter gave its interstitial, through the fields named
        // interstitialAd and callback.
        FullScreenContentCallback callback = ReflectionHelpers.getField(
                ReflectionHelpers.getField(adapter, "interstitialAd"), "callback");
        callback.onAdFailedToShowFullScreenContent(new AdError(0, "not shown", "test"));
        // Even when the ad cannot show, the tap must open HalawiyatPostDetail with the post as
        // Gson JSON carrying id 1001.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HalawiyatPostDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", new Gson().fromJson(opened.getStringExtra("post"), Post.class).id);
    }

    @Test
    public void bodyWithContentAfterItsJsonIsRefused() throws Exception {
        // Held in an array so the handler lambda sees the later change; it starts as valid JSON
        // with no items.
        String[] body = {"{\"kind\":\"x\",\"items\":[]}"};
        // Port 0 lets the system pick a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/posts", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Set before each create, since ApiClient reads blog.url when it builds the client.
        System.setProperty("blog.url", "http://localhost:" + server.getAddress().getPort() + "/");
        try {
            assertEquals(0, ApiClient.create().getPosts(null).execute().body().getItems().size());
            // Text after the JSON must make the call fail with IOException instead of returning
            // the parsed page.
            body[0] += " trailing";
            assertThrows(IOException.class, () -> ApiClient.create().getPosts(null).execute());
        } finally {
            // Stopped even when an assertion fails, freeing the port.
            server.stop(0);
        }
    }
}
