/*
 * Room database for the posts and favorites tables, built lazily as a single shared instance that
 * callers get their DAOs from.
 */
package com.syvavia.oum.walid.webview.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.FavoriteDao;
import dao.PostDao;

public abstract class AppDatabase extends RoomDatabase
{
	private static AppDatabase instance;

	public static AppDatabase getInstance(Context context) {
		if (instance == null) {
			// Build the database
			RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "somosoco_db");
			// Destructive migration recreates the tables on a version change, and main-thread
			// queries are allowed because PostService calls its DAO on the main thread.
			builder.fallbackToDestructiveMigration().allowMainThreadQueries();
			instance = builder.build();
		}
		return instance;
	}

	public abstract PostDao postDao();


	public abstract FavoriteDao favoriteDao();
}
