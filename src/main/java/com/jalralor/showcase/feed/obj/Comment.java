/*
 * Holds one post comment: its id, text, creation time and author, plus two fields used only
 * locally. Only the text and the local fields have setters. The other fields have none and stay 0
 * or null unless filled without setters.
 */
package com.jalralor.showcase.feed.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A comment of a post; userImageKeyId and viewType are local.
 */
public class Comment extends RootObject {

    private int commentId;
    private String comment;
    private long created;
    private User user;

    private String userImageKeyId;
    private int viewType;

    /**
     * Sets the objectId inherited from RootObject to 985, a value distinct from the 982 Post uses
     * and the 986 PostLikes uses.
     */
    public Comment() {
        super();
        this.objectId = 985;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreated() {
        return created;
    }

    public User getUser() {
        return user;
    }

    public String getUserImageKeyId() {
        return userImageKeyId;
    }

    public void setUserImageKeyId(String userImageKeyId) {
        this.userImageKeyId = userImageKeyId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
