/*
 * Concrete Room database behind AppDatabase: it creates the posts and favorites tables, compares
 * an existing file with the expected layout, sets up invalidation tracking and user callbacks, and
 * hands out one DAO instance of each kind. While building the database, Room calls
 * createOpenHelper and createInvalidationTracker. The helper's delegate then runs createAllTables
 * on a new file, onValidateSchema to check the stored tables, and onOpen once the connection is
 * ready. Writes go through the same instance, so the tracker can notify observers of the two
 * tables.
 */
package com.syvavia.oum.walid.webview.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.FavoriteDao;
import dao.FavoriteDaoImpl;
import dao.PostDao;
import dao.PostDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {

  private volatile PostDao _postDao;

  private volatile FavoriteDao _favoriteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) carries schema version 1; the two strings passed after the delegate are the
    // identity hashes that Room checks against the value stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db1) {
        // id is the only NOT NULL column and is the primary key, so inserting a post whose id is
        // already stored is a conflict.
        db1.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`kind` TEXT, `id` TEXT NOT NULL, `blog` TEXT, `published` TEXT, `updated` TEXT, `etag` TEXT, `url` TEXT, `selfLink` TEXT, `title` TEXT, `content` TEXT, `author` TEXT, `replies` TEXT, PRIMARY KEY(`id`))");
        db1.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db1.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema's identity hash so later opens can tell whether the file matches this
        // schema.
        db1.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2eb671b8a5ea642370de99ab12a9f387')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db1) {
        // Drops only the app tables, not room_master_table, and then lets registered callbacks
        // react; Room runs this for fallbackToDestructiveMigration before createAllTables rebuilds
        // the tables.
        db1.execSQL("DROP TABLE IF EXISTS `posts`");
        db1.execSQL("DROP TABLE IF EXISTS `favorites`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db1);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db1) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            // Runs only when the file has just been created.
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(db1);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db1) {
        // The connection and invalidation tracking are set up before any user callback's onOpen
        // runs.
        AppDatabase_Impl.this.mDatabase = db1;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db1);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db1);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db1) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db1) {
        // Removes full-text-search sync triggers before a migration; neither table here is a
        // full-text table.
        DBUtil.dropFtsSyncTriggers(db1);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db1) {
        // Each column is described by name, type, not-null, primary key position, default value
        // and creation source; id is not-null and first in the key, and every other column has
        // position 0, meaning it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsPosts = new HashMap<String, TableInfo.Column>(12);
        _columnsPosts.put("kind", new TableInfo.Column("kind", "TEXT", false, 0, null, 1));
        _columnsPosts.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPosts.put("blog", new TableInfo.Column("blog", "TEXT", false, 0, null, 1));
        _columnsPosts.put("published", new TableInfo.Column("published", "TEXT", false, 0, null, 1));
        _columnsPosts.put("updated", new TableInfo.Column("updated", "TEXT", false, 0, null, 1));
        _columnsPosts.put("etag", new TableInfo.Column("etag", "TEXT", false, 0, null, 1));
        _columnsPosts.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsPosts.put("selfLink", new TableInfo.Column("selfLink", "TEXT", false, 0, null, 1));
        _columnsPosts.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsPosts.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsPosts.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsPosts.put("replies", new TableInfo.Column("replies", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPosts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPosts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPosts = new TableInfo("posts", _columnsPosts, _foreignKeysPosts, _indicesPosts);
        final TableInfo _existingPosts = TableInfo.read(db1, "posts");
        // Any difference in columns, foreign keys or indices fails the open with a message that
        // shows both the expected and the found layout.
        if (!_infoPosts.equals(_existingPosts)) {
          return new RoomOpenHelper.ValidationResult(false, "posts(com.syvavia.oum.walid.webview.data.models.Post).\n"
                  + " Expected:\n" + _infoPosts + "\n"
                  + " Found:\n" + _existingPosts);
        }
        final HashMap<String, TableInfo.Column> _columnsFavorites = new HashMap<String, TableInfo.Column>(1);
        _columnsFavorites.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final TableInfo _existingFavorites = TableInfo.read(db1, "favorites");
        if (!_infoFavorites.equals(_existingFavorites)) {
          return new RoomOpenHelper.ValidationResult(false, "favorites(com.syvavia.oum.walid.webview.data.models.Favorite).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        // Both tables match, so the open goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2eb671b8a5ea642370de99ab12a9f387", "76eab45aceab840879a875fda2d56697");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration creates the actual SQLite helper, with
    // RoomOpenHelper as its callback.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Names the two tables whose writes notify observers; for example, an observed query on posts
    // runs again after an insert.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "posts","favorites");
  }

  @Override
  public void clearAllTables() {
    // Enforces Room's main-thread rule, which AppDatabase's allowMainThreadQueries setting
    // relaxes.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Both deletes share one transaction, so a failure in either is rolled back by endTransaction
    // and neither table is left half cleared.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `posts`");
      _db.execSQL("DELETE FROM `favorites`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public PostDao postDao() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built DAO, and
    // the locked recheck keeps it to one instance per database.
    if (_postDao != null) {
      return _postDao;
    } else {
      synchronized(this) {
        if(_postDao == null) {
          _postDao = new PostDaoImpl(this);
        }
        return _postDao;
      }
    }
  }

  @Override
  public FavoriteDao favoriteDao() {
    // Same pattern as postDao, using its own field.
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDaoImpl(this);
        }
        return _favoriteDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation needs, so Room can check
    // them against the converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PostDao.class, PostDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
