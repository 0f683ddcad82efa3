package model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

// A favourite post: the post's id in the `favorites` table.
@Entity(tableName = "favorites")
public class Favorite {
    @PrimaryKey
    @NonNull
    public String id;

    public void setPostId(String postId) {
        id = postId;
    }
}
