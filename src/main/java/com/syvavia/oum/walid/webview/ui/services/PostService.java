/*
 * Polls for new posts in the background and notifies the user about each post not yet stored
 * locally. If notificationsEnabled is true at creation, a Timer fires at once and then hourly.
 * Each tick posts checkNewPosts to the main-thread Handler, because LiveData is observed on the
 * main thread. checkNewPosts notifies about, then inserts, every fetched post whose id the DAO
 * does not yet hold; tapping a notification opens PostDetail with that post as JSON.
 */
package com.syvavia.oum.walid.webview.ui.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.syvavia.oum.walid.R;
import com.syvavia.oum.walid.webview.data.AppDatabase;
import com.syvavia.oum.walid.webview.ui.activities.PostDetail;

import api.ApiClient;

import dao.PostDao;

import model.Post;
import model.PostList;

import repository.PostRepository;

import java.util.Timer;
import java.util.TimerTask;

public class PostService extends LifecycleService {
    private PostRepository repository;
    private PostDao postDao;
    private Handler handler = new Handler();
    private Timer timer = null;

    private void showNotification(Post post) {
        Context applicationContext = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager)
                applicationContext.getSystemService(NOTIFICATION_SERVICE);
        Intent btnIntent = new Intent(applicationContext, PostDetail.class);
        btnIntent.putExtra("post", new Gson().toJson(post));
        // The first four characters of the post id, parsed as an int, serve as both request code
        // and notification id: "1234abc" gives 1234, while a shorter or non-numeric prefix throws
        // NumberFormatException. Posts that share a prefix reuse one notification, and
        // FLAG_UPDATE_CURRENT swaps in the newer extras.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(post.getId().substring(0, 4)), btnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(applicationContext)
                .setContentTitle(applicationContext.getResources().getString(R.string.app_name))
                .setContentText(post.getTitle())
                .setSmallIcon(R.drawable.ic_stat_onesignal_default).build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = intent;
        notificationManager.notify(
                Integer.parseInt(post.getId().substring(0, 4)), notification);
    }

    private void checkNewPosts() {
        Observer<PostList> postsObserver = new Observer<PostList>() {
            @Override
            public void onChanged(PostList posts) {
                for (int i = 0; i < posts.getItems().size(); i++) {
                    Post post = posts.getItems().get(i);
                    // A count of zero means the id is new; inserting it afterwards keeps later
                    // ticks from notifying about it again.
                    int count = postDao.countById(post.getId());
                    if (count == 0) {
                        showNotification(post);
                        postDao.insert(post);
                    }
                }
                // The removal only takes effect if getPosts(null) returns the same LiveData that
                // checkNewPosts observed.
                repository.getPosts(null).removeObserver(this);
            }
        };
        repository.getPosts(null).observe(this, postsObserver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        repository = new PostRepository(ApiClient.create());

        postDao = AppDatabase.getInstance(getApplicationContext()).postDao();

        SharedPreferences sharedPref = getApplicationContext()
                .getSharedPreferences("com.syvavia.oum.walid.webview", MODE_PRIVATE);
        // Read only here, so changing the preference later does not start or stop polling until
        // the service is created again.
        Boolean isNotifyAllowed = sharedPref.getBoolean("notificationsEnabled", false);
        if (isNotifyAllowed) {
            if (this.timer != null) {
                this.timer.cancel();
            } else {
                this.timer = new Timer();
            }
            this.timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.post(PostService.this::checkNewPosts);
                }
            }, 0, 60 * 60 * 1000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return LifecycleService.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the timer thread so no ticks are posted to the handler after destruction.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
