/*
 * Gson model of one user's answer to one poll question, with each field mapped to the JSON name in
 * its SerializedName annotation. The constructor sets the survey and question keys and copies the
 * client, show and user keys from the KeyKeeper singleton. The fragments then set the timestamp
 * and replace the answer list when the user answers.
 */
package com.jalralor.showcase.ui1.polling;

import android.content.Context;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollingUserAnswer {

    @SerializedName("_id")
    String id;

    @SerializedName("survey_id")
    String surveyId;

    @SerializedName("question_key")
    String questionKey;

    @SerializedName("user_id")
    String userId;

    /**
     * Null until setUserAnswers is called, because the constructor leaves it unset.
     */
    @SerializedName("user_answer")
    List<UserAnswer> userAnswers;

    /**
     * Seconds since the epoch: the fragments store the Date time divided by 1000, and the end
     * screen multiplies it by 1000 before its today check.
     */
    @SerializedName("timestamp")
    long timestamp;

    /**
     * Every answer built with the constructor starts with type 3 unless setType changes it.
     */
    @SerializedName("type")
    int type = 3;

    @SerializedName("client_id")
    String clientId;

    @SerializedName("show_id")
    String showId;

    public PollingUserAnswer(Context context, String surveyId, String questionKey) {
        this.questionKey = questionKey;
        this.surveyId = surveyId;
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        clientId = keyKeeper.getClientKey();
        showId = keyKeeper.getShowKey();
        userId = keyKeeper.getUserKey();
    }

    public String getId() {
        return id;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    public String getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public String getClientId() {
        return clientId;
    }

    public String getShowId() {
        return showId;
    }

    public List<UserAnswer> getUserAnswers() {
        return userAnswers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }

    public void setUserAnswers(List<UserAnswer> userAnswers) {
        this.userAnswers = userAnswers;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * One chosen value. answerKey is the option key, and answerTitle, sent as "answer", holds the
     * option title for radio questions, the star count as digits for ratings, or Base64 PNG text
     * for signatures.
     */
    public static class UserAnswer {
        @SerializedName("answer_key")
        String answerKey;

        @SerializedName("answer")
        String answerTitle;

        public UserAnswer(String answerKey, String answerTitle) {
            this.answerKey = answerKey;
            this.answerTitle = answerTitle;
        }

        public String getAnswerKey() {
            return answerKey;
        }

        public String getAnswerTitle() {
            return answerTitle;
        }
    }
}
