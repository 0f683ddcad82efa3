package com.syvavia.oum.walid.webview.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import dao.FavoriteDao;
import dao.FavoriteDaoImpl;
import dao.PostDao;
import dao.PostDaoImpl;
import dbutil.TableSchema;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {

  private volatile PostDao _postDao;

  private volatile FavoriteDao _favoriteDao;

  @Override
  protected sqlite.OpenHelper h(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(sqlite.SqlDatabase db1) {
        db1.execute("CREATE TABLE IF NOT EXISTS `posts` (`kind` TEXT, `id` TEXT NOT NULL, `blog` TEXT, `published` TEXT, `updated` TEXT, `etag` TEXT, `url` TEXT, `selfLink` TEXT, `title` TEXT, `content` TEXT, `author` TEXT, `replies` TEXT, PRIMARY KEY(`id`))");
        db1.execute("CREATE TABLE IF NOT EXISTS `favorites` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db1.execute("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db1.execute("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2eb671b8a5ea642370de99ab12a9f387')");
      }

      @Override
      public void b(sqlite.SqlDatabase db1) {
        db1.execute("DROP TABLE IF EXISTS `posts`");
        db1.execute("DROP TABLE IF EXISTS `favorites`");
        if (AppDatabase_Impl.this.h != null) {
          final int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).b(db1);
          }
        }
      }

      @Override
      protected void c(sqlite.SqlDatabase db1) {
        if (AppDatabase_Impl.this.h != null) {
          final int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(db1);
          }
        }
      }

      @Override
      public void d(sqlite.SqlDatabase db1) {
        AppDatabase_Impl.this.a = db1;
        AppDatabase_Impl.this.t(db1);
        if (AppDatabase_Impl.this.h != null) {
          final int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).c(db1);
          }
        }
      }

      @Override
      public void e(sqlite.SqlDatabase db1) {
      }

      @Override
      public void f(sqlite.SqlDatabase db1) {
        dbutil.DbUtil.afterMigration(db1);
      }

      @Override
      protected RoomOpenHelper.ValidationResult g(sqlite.SqlDatabase db1) {
        final HashMap<String, TableSchema.Column> _columnsPosts = new HashMap<String, TableSchema.Column>(12);
        _columnsPosts.put("kind", new TableSchema.Column("kind", "TEXT", false, 0, null, 1));
        _columnsPosts.put("id", new TableSchema.Column("id", "TEXT", true, 1, null, 1));
        _columnsPosts.put("blog", new TableSchema.Column("blog", "TEXT", false, 0, null, 1));
        _columnsPosts.put("published", new TableSchema.Column("published", "TEXT", false, 0, null, 1));
        _columnsPosts.put("updated", new TableSchema.Column("updated", "TEXT", false, 0, null, 1));
        _columnsPosts.put("etag", new TableSchema.Column("etag", "TEXT", false, 0, null, 1));
        _columnsPosts.put("url", new TableSchema.Column("url", "TEXT", false, 0, null, 1));
        _columnsPosts.put("selfLink", new TableSchema.Column("selfLink", "TEXT", false, 0, null, 1));
        _columnsPosts.put("title", new TableSchema.Column("title", "TEXT", false, 0, null, 1));
        _columnsPosts.put("content", new TableSchema.Column("content", "TEXT", false, 0, null, 1));
        _columnsPosts.put("author", new TableSchema.Column("author", "TEXT", false, 0, null, 1));
        _columnsPosts.put("replies", new TableSchema.Column("replies", "TEXT", false, 0, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysPosts = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesPosts = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoPosts = new TableSchema("posts", _columnsPosts, _foreignKeysPosts, _indicesPosts);
        final TableSchema _existingPosts = TableSchema.read(db1, "posts");
        if (!_infoPosts.equals(_existingPosts)) {
          return new RoomOpenHelper.ValidationResult(false, "posts(com.syvavia.oum.walid.webview.data.models.Post).\n"
                  + " Expected:\n" + _infoPosts + "\n"
                  + " Found:\n" + _existingPosts);
        }
        final HashMap<String, TableSchema.Column> _columnsFavorites = new HashMap<String, TableSchema.Column>(1);
        _columnsFavorites.put("id", new TableSchema.Column("id", "TEXT", true, 1, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysFavorites = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesFavorites = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoFavorites = new TableSchema("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final TableSchema _existingFavorites = TableSchema.read(db1, "favorites");
        if (!_infoFavorites.equals(_existingFavorites)) {
          return new RoomOpenHelper.ValidationResult(false, "favorites(com.syvavia.oum.walid.webview.data.models.Favorite).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2eb671b8a5ea642370de99ab12a9f387", "76eab45aceab840879a875fda2d56697");
    final sqlite.OpenHelper.Configuration _sqliteConfig = sqlite.OpenHelper.Configuration.builder(config.b)
        .name(config.c)
        .callback(_openCallback)
        .build();
    final sqlite.OpenHelper _helper = config.a.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "posts","favorites");
  }

  @Override
  public PostDao postDao() {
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
  protected Map<Class<?>, List<Class<?>>> n() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PostDao.class, PostDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
