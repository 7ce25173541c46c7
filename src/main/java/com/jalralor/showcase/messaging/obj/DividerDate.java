/*
 * Holds one date under the DIVIDER_DATE object id; the field type is java.sql.Date, not
 * java.util.Date, and it starts null.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.messaging.MessagingObject;

import java.sql.Date;

public class DividerDate extends MessagingObject {

    Date date;

    public DividerDate() {
        objectId = MessagingObjectId.DIVIDER_DATE;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
