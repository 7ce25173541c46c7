/*
 * Holds an author's badge id and names. None of them has a setter, and only badgeId is public.
 */
package com.jalralor.showcase.feed.obj;

/**
 * The author of a post or comment.
 */
public class User {

    public String badgeId;
    private String firstName;
    private String lastName;

    public String getBadgeId() {
        return badgeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
