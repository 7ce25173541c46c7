/*
 * Holds one text string under the LIST_TITLE object id; the text starts null and setText stores it
 * unchanged.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.messaging.MessagingObject;

public class ListTitle extends MessagingObject {

    String text;

    public ListTitle() {
        objectId = MessagingObjectId.LIST_TITLE;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
