/*
 * Implements PostDao against a RoomDatabase. The constructor builds one prepared insert or delete
 * adapter per write, and each write method runs its adapter inside its own transaction. Both count
 * queries go through one helper that binds the id and reads the first column.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import model.Favorite;
import model.Post;

// Written by hand in the form Room's annotation processor generates for PostDao.
public final class PostDaoImpl implements PostDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Post> __insertionAdapterOfPost;

  private final EntityInsertionAdapter<Favorite> __insertionAdapterOfFavorite;

  private final EntityDeletionOrUpdateAdapter<Favorite> __deletionAdapterOfFavorite;

  public PostDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The twelve column names, the twelve placeholders and the order of the bind array must line
    // up; null fields are bound as SQL NULL.
    this.__insertionAdapterOfPost = new EntityInsertionAdapter<Post>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `posts` (`kind`,`id`,`blog`,`published`,`updated`,`etag`,`url`,`selfLink`,`title`,`content`,`author`,`replies`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Post value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.kind, value.id, value.blog, value.published,
            value.updated, value.etag, value.url, value.selfLink, value.title, value.content,
            value.author, value.replies});
      }
    };
    this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes adding the same id twice leave a single row.
        return "INSERT OR REPLACE INTO `favorites` (`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        // Binds the id as the only parameter; bindString does not accept null.
        stmt.bindString(1, value.id);
      }
    };
    this.__deletionAdapterOfFavorite = new EntityDeletionOrUpdateAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favorites` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        stmt.bindString(1, value.id);
      }
    };
  }

  @Override
  public void insert(final Post post) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // endTransaction in finally commits only if setTransactionSuccessful was reached, so an insert
    // that throws leaves the table unchanged.
    try {
      __insertionAdapterOfPost.insert(post);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertFavorite(final Favorite favorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavorite.insert(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFavorite(final Favorite favorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id; a favourite with no stored row deletes nothing.
      __deletionAdapterOfFavorite.handle(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countById(final String id) {
    return count("SELECT COUNT(*) FROM posts WHERE id = ?", id);
  }

  @Override
  public int countFavorite(final String id) {
    return count("SELECT COUNT(*) FROM favorites WHERE id = ?", id);
  }

  private int count(final String _sql, final String id) {
    // Acquires a pooled query with one argument slot and binds the id to it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) yields one row, so an id stored once gives 1; the fallback 0 covers a cursor with
      // no row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      // The cursor is closed and the statement released back to the pool even when reading fails.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every column is a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
