/*
 * Wraps a single int count under the DISCUSSION_BOARD_PARTICIPANT_COUNT object id; the count
 * starts at 0 and setCount accepts any int, negatives included.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.messaging.MessagingObject;

public class DiscussionBoardParticipantCount extends MessagingObject {

    int count;

    public DiscussionBoardParticipantCount() {
        objectId = MessagingObjectId.DISCUSSION_BOARD_PARTICIPANT_COUNT;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
