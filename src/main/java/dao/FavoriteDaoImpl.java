package dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

// Written by hand in the form Room's annotation processor generates for FavoriteDao.
public final class FavoriteDaoImpl implements FavoriteDao {
  private final RoomDatabase __db;

  public FavoriteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
