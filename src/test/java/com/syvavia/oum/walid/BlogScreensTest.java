/*
 * Robolectric screen tests against a local blog server. Before each test a BlogServer serving the
 * stub posts starts on a free port and blog.url is pointed at it; after each test the server stops
 * and the AppDatabase singleton is reset. Network and image loading happen on other threads, so
 * tests poll with waitFor, which sleeps for real and advances the main looper in turn. Both app
 * flavours, webview and halawiyat, go through the same steps.
 */
package com.syvavia.oum.walid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatMainActivity;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatPostDetail;
import com.syvavia.oum.walid.webview.data.AppDatabase;
import com.syvavia.oum.walid.webview.ui.activities.MainActivity;
import com.syvavia.oum.walid.webview.ui.activities.PostDetail;

import blogserver.BlogServer;
import dao.PostDao;
import model.Post;
import span.CustomTypefaceSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The 2000 dp tall screen gives the list room to lay out all three posts as child views at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BlogScreensTest {
    private HttpServer server;

    @Before
    public void startBlog() throws Exception {
        // Port 0 makes the server take any free port, read back just below.
        server = BlogServer.start(Paths.get("stubs/server/blogserver/posts"), 0);
        System.setProperty("blog.url", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopBlog() throws Exception {
        server.stop(0);
        // Resetting the database keeps favourites from one test out of the next.
        resetDatabase();
    }

    static void resetDatabase() throws Exception {
        Field field = AppDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        // Closes the open instance, if any, then nulls the static field so the next getInstance
        // builds a new one.
        if (field.get(null) != null) ((AppDatabase) field.get(null)).close();
        field.set(null, null);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 s. Each round sleeps so other threads can work, then
        // runs what they posted to the main looper. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String postId(Intent intent) {
        // Screens pass the post as Gson JSON in the post extra; only its id is compared.
        return new Gson().fromJson(intent.getStringExtra("post"), Post.class).id;
    }

    @Test
    public void mainScreensListPostsOpenDetailsAndToggleFavourites() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        PostDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).postDao();
        // Each main screen is paired with the PostService class it must start when created.
        Class<?>[][] screens = {
                {MainActivity.class, com.syvavia.oum.walid.webview.ui.services.PostService.class},
                {HalawiyatMainActivity.class, com.syvavia.oum.walid.halawiyat.ui.services.PostService.class}};
        for (Class<?>[] screen : screens) {
            Activity activity = Robolectric.buildActivity(screen[0].asSubclass(Activity.class)).setup().get();
            assertEquals(screen[1].getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedService().getComponent().getClassName());
            ListView list = activity.findViewById(android.R.id.list);
            // Three posts come from the stub data; their rows exist once the fetch has delivered
            // and the list has laid out.
            waitFor(() -> list.getChildCount() == 3);
            String[] titles = {"كعك العيد بالتمر", "حلوى الغريبة بالسميد", "كيكة الفانيليا الإسفنجية"};
            for (int i = 0; i < 3; i++) {
                View row = list.getChildAt(i);
                assertEquals(titles[i], ((TextView) row.findViewById(R.id.NoticiaTitle)).getText().toString());
                ImageView image = row.findViewById(R.id.postimage);
                // The second post has no image, so its image view is hidden; the others wait until
                // Picasso has set a drawable.
                assertEquals(i == 1 ? View.GONE : View.VISIBLE, image.getVisibility());
                if (i != 1) waitFor(() -> image.getDrawable() != null);
            }

            // Taps 1 to 3 open the post at once, tap 4 once the interstitial is dismissed.
            View card = list.getChildAt(0);
            for (int tap = 1; tap <= 4; tap++) {
                card.performClick();
                // Both flavours open HalawiyatPostDetail for the first row, post 1003.
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (tap == 4) {
                    // Nothing has started right after the fourth tap; the post only opens after
                    // the main looper runs the pending ad work.
                    assertNull(started);
                    shadowOf(Looper.getMainLooper()).idle();
                    started = shadowOf(activity).getNextStartedActivity();
                }
                assertEquals(HalawiyatPostDetail.class.getName(), started.getComponent().getClassName());
                assertEquals("1003", postId(started));
            }

            ImageView star = card.findViewById(R.id.favorite);
            // The star toggles. The first click shows star, toasts favorite_on and stores one
            // favourite row; the second shows star2, toasts favorite_off and removes it.
            star.performClick();
            assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
            assertEquals(activity.getString(R.string.favorite_on), ShadowToast.getTextOfLatestToast());
            assertEquals(1, dao.countFavorite("1003"));
            star.performClick();
            assertEquals(R.drawable.star2, shadowOf(star.getDrawable()).getCreatedFromResId());
            assertEquals(activity.getString(R.string.favorite_off), ShadowToast.getTextOfLatestToast());
            assertEquals(0, dao.countFavorite("1003"));
            assertEquals(3, list.getAdapter().getCount()); // the full list keeps an un-starred post
        }
    }

    @Test
    public void postDetailsShowTitleAndContentShareAndClose() {
        Post post = new Post();
        post.id = "1001";
        post.title = "كيكة الفانيليا";
        // A non-ASCII title and content with a colour style check that such text reaches the
        // screen unchanged.
        post.content = "<p style=\"color:#c00\">كيكة خفيفة 100%</p><img src=\"http://localhost/cake.png\">";
        Intent intent = new Intent().putExtra("post", new Gson().toJson(post));
        // The same checks run on the webview flavour's PostDetail and on HalawiyatPostDetail.
        for (Class<? extends AppCompatActivity> screen : java.util.Arrays.asList(PostDetail.class, HalawiyatPostDetail.class)) {
            ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(screen, intent).setup();
            AppCompatActivity activity = controller.get();
            Spanned title = (Spanned) activity.getSupportActionBar().getTitle();
            assertEquals(post.title, title.toString());
            // The title carries a CustomTypefaceSpan covering all of it, whose typeface comes from
            // fonts/spotify.ttf.
            CustomTypefaceSpan span = title.getSpans(0, title.length(), CustomTypefaceSpan.class)[0];
            assertEquals(0, title.getSpanStart(span));
            assertEquals(title.length(), title.getSpanEnd(span));
            TextPaint paint = new TextPaint();
            span.updateDrawState(paint);
            assertEquals("fonts/spotify.ttf", shadowOf(paint.getTypeface()).getFontDescription().getFamilyName());
            // The page is passed as it is: a data URL would cut it at '#' and misread '%'.
            ShadowWebView page = shadowOf((android.webkit.WebView) activity.findViewById(R.id.wv));
            // The HTML given to loadDataWithBaseURL must contain the content verbatim.
            assertTrue(page.getLastLoadDataWithBaseURL().data.contains(post.content));
            if (screen == HalawiyatPostDetail.class) {
                // Only HalawiyatPostDetail is checked to resume its WebView when the activity
                // resumes.
                controller.pause().resume();
                assertTrue(page.wasOnResumeCalled());
            }

            shadowOf(activity).clickMenuItem(R.id.mShare);
            // The share item starts a chooser; its EXTRA_INTENT is the ACTION_SEND intent carrying
            // the text_share_button string.
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(activity.getString(R.string.text_share_button), share.getStringExtra(Intent.EXTRA_TEXT));
            // The home (up) item must finish the screen.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
    }
}
