/*
 * Holds a public objectId, initialised to 1, with a getter.
 */
package com.jalralor.showcase.messaging;

public class MessagingObject {

    public int objectId = 1;

    public int getObjectId() {
        return objectId;
    }
}
