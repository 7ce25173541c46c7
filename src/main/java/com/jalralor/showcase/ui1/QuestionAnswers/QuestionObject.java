package com.jalralor.showcase.ui1.QuestionAnswers;

import com.google.gson.annotations.SerializedName;

/**
 * One question asked to a session's speakers; the speaker marks it as being answered, then answered.
 */
public class QuestionObject {

    /**
     * The annotations hold the JSON keys. Fields can be renamed freely, but the key strings
     * cannot.
     */
    @SerializedName("question")
    String question;

    /**
     * The flags start false, so a key missing from the JSON reads as false.
     */
    @SerializedName("active")
    boolean active = false;

    @SerializedName("currently_answering")
    boolean currentlyBeingAnswered = false;

    @SerializedName("answered")
    boolean answered = false;

    public String getQuestion() {
        return question;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isCurrentlyBeingAnswered() {
        return currentlyBeingAnswered;
    }

    public boolean isAnswered() {
        return answered;
    }
}
