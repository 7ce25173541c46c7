/*
 * Person record made of name parts, job, company, badge, image, parent key and header-row fields,
 * with accessors for each. Its only logic builds text from these fields. getDisplayName joins the
 * non-blank first, middle and last names with single spaces and adds the credentials. The long
 * accessibility text appends the job title and company to that name, and the short one is the name
 * alone.
 */
package com.jalralor.showcase.obj;

import android.text.TextUtils;

/** A person of the show (attendee, speaker, booth staff); Gson-serialised into the detail screens' intents. */
public class IndividualObject {

    private String keyId;
    private String firstName;
    private String middleName;
    private String lastName;
    private String credentials;
    private String jobTitle;
    private String companyName;
    private String badgeId;
    private String imageURL;
    private String parentKey;
    private String headerText;
    private boolean header;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    /** "First Middle Last, Credentials" without the empty parts. */
    public String getDisplayName() {
        StringBuilder sb = new StringBuilder();
        // Each name part is trimmed and skipped when blank, so gaps never double up: first "Ann",
        // middle " ", last "Lee" with credentials "MD" gives "Ann Lee, MD".
        for (String part : new String[]{firstName, middleName, lastName}) {
            if (!TextUtils.isEmpty(part) && !TextUtils.isEmpty(part.trim())) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(part.trim());
            }
        }
        if (!TextUtils.isEmpty(credentials) && !TextUtils.isEmpty(credentials.trim())) {
            sb.append(", ").append(credentials.trim());
        }
        return sb.toString();
    }

    /** Accessibility text: the name, job title and company. */
    public String getSessionDescriptionLong() {
        StringBuilder sb = new StringBuilder(getDisplayName());
        for (String part : new String[]{jobTitle, companyName}) {
            // Job title and company are only checked for empty and are appended untrimmed. For
            // example, "Ann Lee" with job "Chair" and a null company gives "Ann Lee, Chair".
            if (!TextUtils.isEmpty(part)) {
                sb.append(", ").append(part);
            }
        }
        return sb.toString();
    }

    /** Accessibility text: the name. */
    public String getSessionDescriptionShort() {
        // Same text as getDisplayName, so both accessibility forms change together if the name
        // format changes.
        return getDisplayName();
    }
}
