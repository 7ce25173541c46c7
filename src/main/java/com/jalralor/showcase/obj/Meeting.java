/*
 * A session object whose bookmarked type is 15; both constructors defer to SessionObject.
 */
package com.jalralor.showcase.obj;

public class Meeting extends SessionObject {
    public Meeting(){}

    public Meeting(String keyId) {
        super(keyId);
    }

    @Override
    public int getBookmarkedType() {
        return 15;
    }
}
