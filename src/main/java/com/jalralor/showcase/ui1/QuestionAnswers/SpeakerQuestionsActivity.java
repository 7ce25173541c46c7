/*
 * Shows a read-only list of a session's questions, built only from the launching intent: the
 * session title, the speaker names, and a JSON string that Gson turns into QuestionsInfoObject.
 * Only active questions are listed, each as a TextView with a status line. A placeholder is added
 * when none qualify. Nothing is fetched or refreshed, so the screen reflects the intent at launch.
 */
package com.jalralor.showcase.ui1.QuestionAnswers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * All the questions of a session's Q&A (the "View All" of the Q and A card), with their answering status.
 */
public class SpeakerQuestionsActivity extends AppCompatActivity {
    /**
     * Extra keys the caller must use: the JSON extra is parsed as a QuestionsInfoObject, and the
     * names extra must be a string ArrayList.
     */
    public static final String INFO_AND_QUESTIONS_JSON = "INFO_AND_QUESTIONS_JSON";
    public static final String SPEAKER_NAMES = "SPEAKER_NAMES";
    public static final String CURRENT_SESSION_TITLE = "CURRENT_SESSION_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker_questions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolBarUtilsKt.setToolBarForDetail(getSupportActionBar(), this, Theme.getInstance(this).getThemeColorTop());
        ToolBarUtilsKt.setToolBarBackground(toolbar, Theme.getInstance(this));
        toolbar.setTitle("Q and A");

        TextView sessionTextView = findViewById(R.id.speaker_questions_session_tv);
        TextView speakersTextView = findViewById(R.id.speaker_questions_speakers_tv);
        LinearLayout questionList = findViewById(R.id.speaker_questions_list);

        sessionTextView.setText(getIntent().getStringExtra(CURRENT_SESSION_TITLE));
        ArrayList<String> speakers = getIntent().getStringArrayListExtra(SPEAKER_NAMES);
        // A missing or empty speaker list hides the line rather than showing blank text.
        if (speakers == null || speakers.isEmpty()) {
            speakersTextView.setVisibility(View.GONE);
        } else {
            speakersTextView.setText(TextUtils.join(", ", speakers));
        }

        // Gson returns null for a null or empty JSON string, which the check below covers;
        // malformed JSON throws instead.
        QuestionsInfoObject info = new Gson().fromJson(getIntent().getStringExtra(INFO_AND_QUESTIONS_JSON), QuestionsInfoObject.class);
        if (info != null && info.getQuestionObjects() != null) {
            for (QuestionObject question : info.getQuestionObjects()) {
                if (question.isActive()) {
                    questionList.addView(questionView(question));
                }
            }
        }
        // Checked after the loop, so it covers a missing list, an empty list and a list holding
        // only inactive questions.
        if (questionList.getChildCount() == 0) {
            TextView empty = new TextView(this);
            empty.setText("No questions yet.");
            questionList.addView(empty);
        }
    }

    private TextView questionView(QuestionObject question) {
        String status = "";
        // Answered takes precedence over currently answering, so a question with both flags shows
        // "Answered"; with neither flag no status line is added.
        if (question.isAnswered()) {
            status = "\nAnswered";
        } else if (question.isCurrentlyBeingAnswered()) {
            status = "\nBeing answered now";
        }
        TextView textView = new TextView(this);
        // Padding values here are raw pixels, not dp.
        textView.setPadding(0, 24, 0, 24);
        textView.setText(question.getQuestion() + status);
        return textView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
