/*
 * Holds one chat message as plain mutable state: text, an optional photo URL, sender and receiver
 * details, a timestamp and a preformatted display time, storage paths, and flags for server time,
 * seen state and discussion use. Every member is a field with a getter and setter that store and
 * return the value as given, with no validation and no field derived from another. Unlike the
 * other MessagingObject subclasses here, it declares no constructor and so never assigns objectId
 * itself.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.messaging.MessagingObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class Message extends MessagingObject {

    String message;
    String photoUrl;
    Date timestamp;
    String senderName;
    String showID;
    /**
     * Keyed by String with a Boolean per key; the getter returns this same map instance, so
     * changes made through it show up here.
     */
    Map<String, Boolean> received;
    /**
     * receiverBadgeIDs and receiverNames are two independent lists; nothing here keeps them the
     * same length or in matching order.
     */
    List<String> receiverBadgeIDs;
    List<String> receiverNames;
    String senderBadgeID;
    String conversationPath;
    String messagePath;
    boolean hasServerTime;
    /**
     * A plain int with no range check, so any value, including the MessagingObjectId constants,
     * can be stored; it starts at 0.
     */
    int callbackType;
    boolean discussionMessage;
    boolean hasBeenSeen;
    /**
     * Private, unlike the other fields, which are package-private and can be written directly by
     * classes in this package without going through the setters.
     */
    private String profilePicUrl;
    private String senderUserID;

    /**
     * Kept apart from timestamp; setting one never updates the other, so both must be set when the
     * time changes.
     */
    String displayTime;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, Boolean> getReceived() {
        return received;
    }

    public void setReceived(Map<String, Boolean> received) {
        this.received = received;
    }

    public List<String> getReceiverBadgeIDs() {
        return receiverBadgeIDs;
    }

    public void setReceiverBadgeIDs(List<String> receiverBadgeIDs) {
        this.receiverBadgeIDs = receiverBadgeIDs;
    }

    public List<String> getReceiverNames() {
        return receiverNames;
    }

    public void setReceiverNames(List<String> receiverNames) {
        this.receiverNames = receiverNames;
    }

    public String getSenderBadgeID() {
        return senderBadgeID;
    }

    public void setSenderBadgeID(String senderBadgeID) {
        this.senderBadgeID = senderBadgeID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getShowID() {
        return showID;
    }

    public void setShowID(String showID) {
        this.showID = showID;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getConversationPath() {
        return conversationPath;
    }

    public void setConversationPath(String conversationPath) {
        this.conversationPath = conversationPath;
    }

    public String getMessagePath() {
        return messagePath;
    }

    public void setMessagePath(String messagePath) {
        this.messagePath = messagePath;
    }

    /**
     * Named isHasBeenSeen after the field, so bean-style introspection reports the property as
     * hasBeenSeen.
     */
    public boolean isHasBeenSeen() {
        return hasBeenSeen;
    }

    public void setHasBeenSeen(boolean hasBeenSeen) {
        this.hasBeenSeen = hasBeenSeen;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public boolean isDiscussionMessage() {
        return discussionMessage;
    }

    public void setDiscussionMessage(boolean discussionMessage) {
        this.discussionMessage = discussionMessage;
    }

    public String getSenderUserID() {
        return senderUserID;
    }

    public void setSenderUserID(String senderUserID) {
        this.senderUserID = senderUserID;
    }

    public boolean isHasServerTime() {
        return hasServerTime;
    }

    public void setHasServerTime(boolean hasServerTime) {
        this.hasServerTime = hasServerTime;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public void setCallbackType(int callbackType) {
        this.callbackType = callbackType;
    }
}
