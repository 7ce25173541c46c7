/*
 * Carries no data; it only sets its inherited objectId to LIST_DIVIDER.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.messaging.MessagingObject;

public class ListDivider extends MessagingObject {
    public ListDivider() {
        objectId = MessagingObjectId.LIST_DIVIDER;
    }
}
