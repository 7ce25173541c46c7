/*
 * Holds a single int callback type on a messaging object whose inherited objectId the constructor
 * sets to DISCUSSION_BOARD_MENU.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.messaging.MessagingObject;

public class DiscussionBoardMenu extends MessagingObject {

    int type;

    public DiscussionBoardMenu() {
        objectId = MessagingObjectId.DISCUSSION_BOARD_MENU;
    }

    public int getCallbackType() {
        return type;
    }

    public void setCallbackType(int type) {
        this.type = type;
    }
}
