/*
 * A session object with bookmarked type 13 that always reports an empty string for level, venue
 * and room, overriding SessionObject's values.
 */
package com.jalralor.showcase.obj;

public class PosterSession extends SessionObject {
    public PosterSession(){}

    public PosterSession(String keyId) {
        super(keyId);
    }

    @Override
    public String getSessionLevel() {
        return "";
    }

    @Override
    public String getSessionVenue() {
        return "";
    }

    @Override
    public String getSessionRoom() {
        return "";
    }

    @Override
    public int getBookmarkedType() {
        return 13;
    }
}
