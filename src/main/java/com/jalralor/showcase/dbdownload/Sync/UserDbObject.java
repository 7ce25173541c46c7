/*
 * Gson data holder for one itinerary record in the user-sync response. Each @SerializedName gives
 * the JSON key, and every value is kept as a String. UserDbSync copies the non-empty ones into
 * net_itinerary columns.
 */
package com.jalralor.showcase.dbdownload.Sync;

import com.google.gson.annotations.SerializedName;

public class UserDbObject {
    /**
     * Read from the JSON but never copied by UserDbSync.
     */
    @SerializedName("_id")
    String id;
    @SerializedName("key_id")
    String keyId;
    @SerializedName("client_id")
    String clientID;
    @SerializedName("show_id")
    String showId;
    @SerializedName("parent_key")
    String parentKey;
    @SerializedName("link_key")
    String linkKey;
    @SerializedName("active")
    String active;
    @SerializedName("type")
    String type;
    @SerializedName("sub_type")
    String subType;
    @SerializedName("create_date")
    String createDate;
    @SerializedName("description")
    String description;
    @SerializedName("title")
    String title;
    /**
     * Kept as a String here, although UserDbSync reads the stored maximum as an int to use as the
     * watermark.
     */
    @SerializedName("vstamp")
    String vStamp;
    @SerializedName("updated")
    String updated;
    @SerializedName("start_date")
    String startDate;
    @SerializedName("end_date")
    String endDate;
    @SerializedName("confirmed")
    String confirmed;
    /**
     * UserDbSync writes this value to the column CE_credits.
     */
    @SerializedName("ce_credits")
    String ceCredits;
    /**
     * The JSON key keeps the is prefix, while the field drops it.
     */
    @SerializedName("isConDetailCECredit")
    String conDetailCECredit;
    @SerializedName("primary_con_mast_key")
    String primaryConMastKey;
    @SerializedName("secondary_con_mast_key")
    String secondaryConMastKey;

    public String getId() {
        return id;
    }

    public String getActive() {
        return active;
    }

    public String getClientID() {
        return clientID;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getLinkKey() {
        return linkKey;
    }

    public String getParentKey() {
        return parentKey;
    }

    public String getShowId() {
        return showId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdated() {
        return updated;
    }

    public String getvStamp() {
        return vStamp;
    }

    public String getConfirmed() {
        return confirmed;
    }

    public String getCeCredits() {
        return ceCredits;
    }

    /**
     * Despite the is prefix, this returns the raw String and not a boolean.
     */
    public String isConDetailCECredit() {
        return conDetailCECredit;
    }

    public String getPrimaryConMastKey() {
        return primaryConMastKey;
    }

    public String getSecondaryConMastKey() {
        return secondaryConMastKey;
    }
}
