/*
 * Runs an hourly check for new posts, but only if the "notificationsEnabled" preference was true
 * when the service was created. A Timer thread posts each check to the Handler's thread, because
 * the check subscribes to the repository's LiveData and handles one delivered list. Every post
 * whose id is not yet in the local posts table gets a notification and is then inserted, so later
 * checks skip it. Tapping a notification opens HalawiyatPostDetail with that post as JSON.
 */
package com.syvavia.oum.walid.halawiyat.ui.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import com.syvavia.oum.walid.R;
import com.syvavia.oum.walid.webview.data.AppDatabase;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatPostDetail;

import java.util.Timer;
import java.util.TimerTask;

import api.ApiClient;
import com.google.gson.Gson;
import dao.PostDao;
import model.Post;
import model.PostList;
import repository.PostRepository;

public class PostService extends LifecycleService
{
	private PostRepository postRepository;
	private PostDao favoriteDao;
	/**
	 * Bound to the thread that constructs the service, so the Timer's callbacks run there and not
	 * on the Timer thread; LiveData.observe has to be called on the main thread.
	 */
	private Handler handler = new Handler();
	private Timer refreshTimer = null;

	private void showNotification(Post p)
	{
		Context context = getApplicationContext();
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		
		Intent notificationIntent = new Intent(context, HalawiyatPostDetail.class);
		// HalawiyatPostDetail reads the serialized post from the "post" extra
		notificationIntent.putExtra("post",new Gson().toJson(p));
		
		// Both the request code and the notification id are the first four characters of the post
		// id parsed as an int, so "1234567" gives 1234; posts that share that prefix replace each
		// other's notification, and FLAG_UPDATE_CURRENT makes the reused PendingIntent carry the
		// newest post.
		PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(p.getId().substring(0, 4)), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder = new Notification.Builder(context)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(p.getTitle())
				.setSmallIcon(R.drawable.ic_stat_onesignal_default);
		
		Notification notification = builder.build();
		// Dismisses the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = intent;
		int id = Integer.parseInt(p.getId().substring(0, 4));
		manager.notify(id, notification);
	}

	private void checkForNewPosts()
	{
		Observer<PostList> observer = new Observer<PostList>()
		{
			@Override
			public void onChanged(PostList result)
			{
				for (int i = 0; i < result.getItems().size(); i++)
				{
					Post np = result.getItems().get(i);
					// A count of 0 means the post has never been stored; it is inserted right
					// after the notification so the next hourly check does not announce it again.
					if (favoriteDao.countById(np.getId()) == 0)
					{
						showNotification(np);
						favoriteDao.insert(np);
					}
				}
				// Detaches after the first delivered list, so each check handles one result.
				postRepository.getPosts(null).removeObserver(this);
			}
		};
		// Observing with the service as lifecycle owner also removes the observer when the service
		// is destroyed.
		postRepository.getPosts(null).observe(this,observer);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		super.onBind(intent);
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		postRepository=new PostRepository(ApiClient.create());
		favoriteDao= AppDatabase.getInstance(getApplicationContext()).postDao();
		// The preference is read only here, so a change takes effect the next time the service is
		// created.
		boolean notificationsEnabled = getApplicationContext().getSharedPreferences("com.syvavia.oum.walid.halawiyat",Context.MODE_PRIVATE).getBoolean("notificationsEnabled",false);
        if(notificationsEnabled)
		{
			if (refreshTimer != null)
			{
				refreshTimer.cancel();
			}
			else
				refreshTimer= new Timer();
			TimerTask timerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					handler.post(PostService.this::checkForNewPosts);
				}
			};
			// Delay 0 runs the first check at once, then once every 1000*3600 ms, which is one
			// hour.
			refreshTimer.scheduleAtFixedRate(timerTask,0,1000*3600);
		}
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId)
	{
		super.onStartCommand(intent,flags,startId);
		// START_STICKY lets the system recreate the service after it is killed, which runs
		// onCreate again and restarts the timer.
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		// Stops future checks before the service is torn down.
		if (refreshTimer != null) refreshTimer.cancel();
		super.onDestroy();
	}
}
