/*
 * Runs both PostService variants under Robolectric against a local BlogServer and checks that they
 * notify, once each, every blog post not already stored. The server listens on a free port, and
 * its URL goes into the system property blog.url before the services are built. After each test
 * the server stops and the database is reset. notifiesEachNewPostOnce seeds post 1001, enables
 * notifications and waits for two notifications. It then cancels the service's Timer, found by
 * reflection, before checking each notification and stored row.
 */
package com.syvavia.oum.walid;

import static com.syvavia.oum.walid.BlogScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatPostDetail;
import com.syvavia.oum.walid.webview.data.AppDatabase;
import com.syvavia.oum.walid.webview.ui.activities.PostDetail;

import blogserver.BlogServer;
import dao.PostDao;
import model.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class PostServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startBlog() throws Exception {
        // Port 0 lets the system pick a free port, so the real port is read back from the server
        // address to build the URL.
        server = BlogServer.start(Paths.get("stubs/server/blogserver/posts"), 0);
        System.setProperty("blog.url", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopBlog() throws Exception {
        server.stop(0);
        // Reset after each test because the shared AppDatabase keeps the seeded row and any rows
        // the services stored.
        BlogScreensTest.resetDatabase();
    }

    /**
     * Returns the first Timer-typed field declared on the service's own class, read by reflection.
     * An unset field gives null, which servicesCheckNothingWithNotificationsOff relies on, and a
     * class with no such field fails the test.
     */
    private static Timer timer(Service service) throws Exception {
        for (Field field : service.getClass().getDeclaredFields()) {
            if (field.getType() == Timer.class) {
                field.setAccessible(true);
                return (Timer) field.get(service);
            }
        }
        throw new AssertionError("no Timer");
    }

    // 1001 is already stored; 1002 and 1003 are new on the blog.
    private void notifiesEachNewPostOnce(Class<? extends Service> type, String prefs, Class<?> detail) throws Exception {
        PostDao dao = AppDatabase.getInstance(app).postDao();
        Post stored = new Post();
        stored.id = "1001";
        // Post 1001 is stored before the service starts, so it must get no notification.
        dao.insert(stored);
        // commit writes synchronously, so the flag is in place before the service is created.
        app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean("notificationsEnabled", true).commit();
        Service service = Robolectric.buildService(type).create().startCommand(0, 1).get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() == 2);
        // Cancelling the Timer discards its scheduled tasks, so no later run can post or store
        // more while the assertions read the state.
        timer(service).cancel();
        service.onDestroy();

        assertNull(notifications.getNotification(1001));
        String[][] posts = {{"1002", "حلوى الغريبة بالسميد"}, {"1003", "كعك العيد بالتمر"}};
        for (String[] post : posts) {
            // Notification ids are the post ids parsed as ints; for example, "1002" gives 1002.
            Notification notification = notifications.getNotification(Integer.parseInt(post[0]));
            assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
            assertEquals(post[1], shadowOf(notification).getContentText());
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(detail.getName(), open.getComponent().getClassName());
            // The detail intent carries the whole post as JSON in the extra "post"; parsing it
            // back must give the same id.
            assertEquals(post[0], new Gson().fromJson(open.getStringExtra("post"), Post.class).id);
            // A count of 1 shows each new post was stored exactly once.
            assertEquals(1, dao.countById(post[0]));
        }
    }

    @Test
    public void webviewServiceNotifiesEachNewPostOnce() throws Exception {
        notifiesEachNewPostOnce(com.syvavia.oum.walid.webview.ui.services.PostService.class,
                "com.syvavia.oum.walid.webview", PostDetail.class);
    }

    @Test
    public void halawiyatServiceNotifiesEachNewPostOnce() throws Exception {
        notifiesEachNewPostOnce(com.syvavia.oum.walid.halawiyat.ui.services.PostService.class,
                "com.syvavia.oum.walid.halawiyat", HalawiyatPostDetail.class);
    }

    @Test
    public void servicesCheckNothingWithNotificationsOff() throws Exception {
        // No preferences are written here, so notificationsEnabled is not true; for both variants
        // the Timer field must exist but stay null.
        assertNull(timer(Robolectric.buildService(com.syvavia.oum.walid.webview.ui.services.PostService.class)
                .create().startCommand(0, 1).get()));
        assertNull(timer(Robolectric.buildService(com.syvavia.oum.walid.halawiyat.ui.services.PostService.class)
                .create().startCommand(0, 1).get()));
    }
}
