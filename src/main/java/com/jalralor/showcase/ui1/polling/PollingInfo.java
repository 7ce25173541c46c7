/*
 * Gson data model for one survey as returned by the survey service. Each annotated field maps one
 * JSON key, and the getters expose the fields read-only. Gson builds the object through the
 * implicit no-argument constructor, so fields missing from the JSON keep their initial values:
 * numeric and boolean flags default to zero or false, and userAnswers starts as an empty list.
 * userAnswers is the only field with a setter. PollingHelper fills it with the user's earlier
 * answers after parsing, and isPollCompleted reads it together with frequency.
 */
package com.jalralor.showcase.ui1.polling;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PollingInfo {

    @SerializedName("_id")
    String id;

    @SerializedName("survey_id")
    String surveyId;

    @SerializedName("client_id")
    String clientId;

    @SerializedName("show_id")
    String showId;

    @SerializedName("type")
    int type;

    @SerializedName("title")
    String title;

    @SerializedName("completion_message")
    String completionMessage;

    @SerializedName("completion_image")
    String completionImage;

    /**
     * PollingHelper.isPollCompleted compares this ignoring case with ONE_TIME_ONLY; any other
     * value is treated as daily.
     */
    @SerializedName("frequency")
    String frequency;

    @SerializedName("start_date")
    long startDate = 0;

    @SerializedName("end_date")
    long endDate = 0;

    @SerializedName("start_time")
    String startTime;

    @SerializedName("end_time")
    String endTime;

    /**
     * Holds only question ids, while question_data below carries the full question objects.
     */
    @SerializedName("questions")
    List<String> questionIds;

    @SerializedName("allow_attendee")
    String allowAttendee;

    @SerializedName("failure_message")
    String failureMessage;

    @SerializedName("incorrect_image")
    String incorrectImage;

    @SerializedName("reminder_push")
    String reminderPush;

    @SerializedName("survey_takers")
    String surveyTakers;

    @SerializedName("active")
    int active = 0;

    @SerializedName("question_data")
    List<PollingQuestion> questionObjects;

    @SerializedName("display_results")
    boolean displayResults = false;

    @SerializedName("allow_edit")
    boolean allowEdit = false;

    /**
     * This field has no SerializedName, so Gson maps it by its field name. The empty default lets
     * callers iterate it before setUserAnswers replaces it.
     */
    private List<PollingUserAnswer> userAnswers = new ArrayList<>();

    public String getId() { return id; }

    public String getSurveyId() {
        return surveyId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getShowId() {
        return showId;
    }

    public int getType() { return type; }

    public String getTitle() {
        return title;
    }

    public String getCompletionMessage() {
        return completionMessage;
    }

    public String getCompletionImage() {
        return completionImage;
    }

    public String getFrequency() {
        return frequency;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<String> getQuestionIds() {
        return questionIds;
    }

    public String getAllowAttendee() {
        return allowAttendee;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public String getIncorrectImage() {
        return incorrectImage;
    }

    public String getReminderPush() {
        return reminderPush;
    }

    public String getSurveyTakers() {
        return surveyTakers;
    }

    public int getActive() { return active; }

    public List<PollingQuestion> getQuestionObjects() {
        return questionObjects;
    }

    public boolean isDisplayResults() {
        return displayResults;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public List<PollingUserAnswer> getUserAnswers() {
        return userAnswers;
    }

    public void setUserAnswers(List<PollingUserAnswer> userAnswers) {
        this.userAnswers = userAnswers;
    }
}
