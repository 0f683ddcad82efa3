/*
 * Room DAO over cached posts and favourite post ids: counts by id serve as existence checks, and
 * inserts replace any row with the same id.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import model.Favorite;
import model.Post;

@Dao
public interface PostDao {
    @Query("SELECT COUNT(*) FROM posts WHERE id = :id")
    int countById(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Post post);

    @Query("SELECT COUNT(*) FROM favorites WHERE id = :id")
    int countFavorite(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFavorite(Favorite favorite);

    /**
     * Deletes the favourites row whose primary key matches.
     */
    @Delete
    void deleteFavorite(Favorite favorite);
}
