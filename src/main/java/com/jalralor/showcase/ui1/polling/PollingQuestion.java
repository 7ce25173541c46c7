/*
 * Gson data model for one poll question. Each annotated field maps one JSON key, answer options
 * are parsed into PollingAnswerOption objects, and the fragments read the title, options, key and
 * limits through the getters.
 */
package com.jalralor.showcase.ui1.polling;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollingQuestion {
    @SerializedName("_id")
    String id;

    @SerializedName("client_id")
    String clientId;

    @SerializedName("show_id")
    String showId;

    @SerializedName("display_order")
    int displayOrder;

    @SerializedName("question")
    String questionTitle;

    @SerializedName("answers")
    List<PollingAnswerOption> answerOptions;

    @SerializedName("answer_type")
    String answerType;

    @SerializedName("type")
    int type;

    @SerializedName("timestamp")
    long timestamp;

    @SerializedName("question_key")
    String questionKey;

    /**
     * Kept as the raw JSON string, "0" when the key is absent; getLimit converts it to a number.
     */
    @SerializedName("limit")
    String limit = "0";

    /**
     * Raw string; PollingInputTextFragment applies it only when it is all digits.
     */
    @SerializedName("character_limit")
    String characterLimit;

    @SerializedName("star_limit")
    String starLimit;

    @SerializedName("active")
    boolean active = false;

    public String getId() {
        return id;
    }

    public String getClientId() {
        return clientId;
    }

    public String getShowId() {
        return showId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public List<PollingAnswerOption> getAnswerOptions() {
        return answerOptions;
    }

    public String getAnswerType() {
        return answerType;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    /**
     * Parses the limit and returns 0 for null, empty or non-numeric text; e.g. "3" gives 3 and
     * "abc" gives 0. PollingCheckBoxFragment treats any result not above 0 as no limit.
     */
    public int getLimit() {
        try {
            return Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getCharacterLimit() {
        return characterLimit;
    }

    public String getStarLimit() {
        return starLimit;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The only setter, so the active flag is the one field callers can change after parsing.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
