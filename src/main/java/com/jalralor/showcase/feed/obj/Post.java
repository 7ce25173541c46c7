/*
 * Holds one feed post: its id, position, creation time, content Entity, author and likes in
 * UserPosting, and a list of problems. Only problems and the two local fields can be changed
 * through setters. The rest have no setters, so they keep their defaults unless filled without
 * them.
 */
package com.jalralor.showcase.feed.obj;

import com.jalralor.showcase.obj.root.RootObject;

import java.util.List;

/**
 * A social feed post as the feed web service returns it; userImageUrl and viewType are local.
 */
public class Post extends RootObject {

    private int id;
    private int position;
    private long created;
    private Entity entity;
    private UserPosting userPosting;
    /**
     * The only received field with a setter, so callers can replace this list after the post is
     * built.
     */
    private List<String> problems;

    private String userImageUrl;
    private int viewType;

    public Post() {
        super();
        // Sets the objectId inherited from RootObject to 982, which differs from Comment's 985.
        this.objectId = 982;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public long getCreated() {
        return created;
    }

    public Entity getEntity() {
        return entity;
    }

    public UserPosting getUserPosting() {
        return userPosting;
    }

    public List<String> getProblems() {
        return problems;
    }

    public void setProblems(List<String> problems) {
        this.problems = problems;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
