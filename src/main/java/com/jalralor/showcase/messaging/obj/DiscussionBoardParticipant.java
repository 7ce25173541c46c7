/*
 * Carries one participant's display data: name, job title, company, image URL, badge id and an
 * active flag, each a plain field with a getter and setter. The constructor sets the inherited
 * objectId to DISCUSSION_BOARD_PARTICIPANT. No setter checks its input, so null or empty strings
 * are stored as given.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.messaging.MessagingObject;

public class DiscussionBoardParticipant extends MessagingObject {

    private String participantName;
    private String participantJobTitle;
    private String participantCompany;
    private String imageUrl;
    private String badgeId;
    /**
     * Defaults to false until setParticipantActive is called; the field keeps the is prefix while
     * the accessor pair is isParticipantActive and setParticipantActive.
     */
    private boolean isParticipantActive;

    public DiscussionBoardParticipant() {
        objectId = MessagingObjectId.DISCUSSION_BOARD_PARTICIPANT;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getParticipantJobTitle() {
        return participantJobTitle;
    }

    public void setParticipantJobTitle(String participantJobTitle) {
        this.participantJobTitle = participantJobTitle;
    }

    public String getParticipantCompany() {
        return participantCompany;
    }

    public void setParticipantCompany(String participantCompany) {
        this.participantCompany = participantCompany;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public boolean isParticipantActive() {
        return isParticipantActive;
    }

    public void setParticipantActive(boolean participantActive) {
        isParticipantActive = participantActive;
    }

}
