/*
 * Gson model of a single answer choice for a poll question. SerializedName maps each JSON key to a
 * field, and the getters give read-only access; no setters are shown, so values come only from
 * deserialization.
 */
package com.jalralor.showcase.ui1.polling;

import com.google.gson.annotations.SerializedName;

public class PollingAnswerOption {

    @SerializedName("answer")
    String answerTitle;

    @SerializedName("correct_answer")
    boolean correctAnswer;

    @SerializedName("timestamp")
    long timestamp;

    @SerializedName("answer_key")
    String answerKey;

    @SerializedName("createdby")
    String createdBy;

    public String getAnswerTitle() {
        return answerTitle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAnswerKey() {
        return answerKey;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

}
