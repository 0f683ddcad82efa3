package model;

import java.util.List;

// A page of the blog's post list, as the posts API sends it.
public class PostList {
    String kind;
    List<Post> items;

    public List<Post> getItems() {
        return items;
    }
}
