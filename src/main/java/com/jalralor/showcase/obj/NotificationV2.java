/*
 * Plain alert record of a key, a creation time and a description. The time stays a string, and
 * nothing here parses it or checks it against the format noted on the class.
 */
package com.jalralor.showcase.obj;

/** A show alert; createdDate is "yyyy-MM-d HH:mm:ss". */
public class NotificationV2 {

    private String keyId;
    private String createdDate;
    private String description;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
