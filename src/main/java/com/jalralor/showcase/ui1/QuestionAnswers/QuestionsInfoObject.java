package com.jalralor.showcase.ui1.QuestionAnswers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A session's Q&A as returned by the QandA webhook ("questions" field of returnInfoWithQuestions).
 */
public class QuestionsInfoObject {

    /**
     * This is null when the JSON has no "question_data", so callers must check it.
     */
    @SerializedName("question_data")
    List<QuestionObject> questionObjects;

    public List<QuestionObject> getQuestionObjects() {
        return questionObjects;
    }
}
