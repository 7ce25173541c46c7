/*
 * Holds a search string and an int callback type under the SEARCH_BAR object id; they start as
 * null and 0, and the setters store any value unchanged.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.messaging.MessagingObject;

public class SearchBar extends MessagingObject {

    int callbackType;
    String searchString;

    public SearchBar() {
        objectId = MessagingObjectId.SEARCH_BAR;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public void setCallbackType(int callbackType) {
        this.callbackType = callbackType;
    }


}
