package com.jalralor.showcase.feed.obj;

import com.jalralor.showcase.obj.root.RootObject;

import java.util.LinkedHashMap;

/**
 * The row of likers of a post: badge id to CRM key id. viewType holds the badge id of the tapped liker.
 */
public class PostLikes extends RootObject {

    /**
     * Insertion order is kept, so the row shows likers in that order. A badge id added again keeps
     * its first place.
     */
    private LinkedHashMap<String, String> likes;
    private String viewType;

    public PostLikes() {
        super();
        this.objectId = 986;
    }

    public LinkedHashMap<String, String> getLikes() {
        return likes;
    }

    public void setLikes(LinkedHashMap<String, String> likes) {
        this.likes = likes;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
