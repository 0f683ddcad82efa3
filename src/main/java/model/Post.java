package model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

// A blog post (Blogger's post resource), cached in the `posts` table.
@Entity(tableName = "posts")
public class Post {
    public String kind;
    @PrimaryKey
    @NonNull
    public String id;
    public String blog, published, updated, etag, url, selfLink, title, content, author, replies;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
