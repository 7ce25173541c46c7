package com.jalralor.showcase.feed.obj;

import java.util.List;

/**
 * Who posted, and the badge ids of who liked and commented, with the comments.
 */
public class UserPosting {

    public User user;
    /**
     * Badge ids. setLikesBy and setCommentsBy keep the list they are given rather than a copy.
     */
    public List<String> likesBy;
    /**
     * Package-private, unlike user and likesBy; code outside the package uses the accessors.
     */
    List<String> commentsBy;
    List<Comment> comments;

    public User getUser() {
        return user;
    }

    public List<String> getLikesBy() {
        return likesBy;
    }

    public void setLikesBy(List<String> likesBy) {
        this.likesBy = likesBy;
    }

    public List<String> getCommentsBy() {
        return commentsBy;
    }

    public void setCommentsBy(List<String> commentsBy) {
        this.commentsBy = commentsBy;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
