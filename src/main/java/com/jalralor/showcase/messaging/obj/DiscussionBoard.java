/*
 * Data holder for a discussion room on top of MessagingObject: the constructor marks the inherited
 * objectId as DISCUSSION_BOARD, and the rest is fields with plain accessors. The local-only state
 * starts at Java defaults (false, 0, null) until it is set.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.messaging.MessagingObject;

import java.util.Date;
import java.util.List;

/**
 * A discussion group room, read from the Firestore document {showKey}/Chat-Rooms/rooms/{id}.
 * path, inGroup, groupMuted, groupModerator, userActive and callbackType are local, not stored in Firestore.
 */
public class DiscussionBoard extends MessagingObject {

    private String name;
    private String description;
    private String groupImage;
    private String type;
    /**
     * Status is a raw int; no values are defined or checked here.
     */
    private int status;
    /**
     * Null until set; getMembers returns this list itself, not a copy.
     */
    private List<String> members;
    /**
     * Start and end times are held as given; nothing checks that the end follows the start.
     */
    private Date startTime;
    private Date endTime;

    /**
     * A new instance has no path, is not in the group, not muted, not a moderator, not active and
     * has callbackType 0.
     */
    private String path;
    private boolean inGroup;
    private boolean groupMuted;
    private boolean groupModerator;
    private boolean userActive;
    private int callbackType;

    /**
     * The only constructor sets objectId, so no instance is left without it.
     */
    public DiscussionBoard() {
        objectId = MessagingObjectId.DISCUSSION_BOARD;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isInGroup() {
        return inGroup;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    public boolean isGroupMuted() {
        return groupMuted;
    }

    public void setGroupMuted(boolean groupMuted) {
        this.groupMuted = groupMuted;
    }

    public boolean isGroupModerator() {
        return groupModerator;
    }

    public void setGroupModerator(boolean groupModerator) {
        this.groupModerator = groupModerator;
    }

    public void setUserActive(boolean userActive) {
        this.userActive = userActive;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public void setCallbackType(int callbackType) {
        this.callbackType = callbackType;
    }
}
