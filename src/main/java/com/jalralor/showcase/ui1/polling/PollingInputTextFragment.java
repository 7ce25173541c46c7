/*
 * Shows one poll question as a single-line or multi-line text field and reports the typed answer
 * to the host through NextButtonCallback. onCreateView picks and reveals the short or long input
 * according to textInputType. onViewCreated sets the title, applies an optional character limit
 * with a live counter, restores an earlier answer and then attaches a TextWatcher. The watcher
 * reports null when the field is emptied, and otherwise replaces the answer's list with one entry
 * holding the whole text.
 */
package com.jalralor.showcase.ui1.polling;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalralor.showcase.R;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PollingInputTextFragment extends BottomNavLinkedFragment {
    private TextInputEditText inputText;
    private TextView letterCountTV;
    private TextView title;
    /**
     * Character limit shown in the counter. It stays 0 when the question gives none, and the
     * counter text then reads e.g. "5/0".
     */
    private int maxTextLength = 0;
    private PollingUserAnswer pollingUserAnswer;
    private final PollingQuestion pollQuestion;
    private final String surveyId;
    private final NextButtonCallback nextButtonCallback;
    /**
     * Answer-type name: only SHORT_TEXT_TYPE selects the single-line field, and any other value
     * selects the long one.
     */
    private final String textInputType;

    public PollingInputTextFragment(String surveyId, PollingQuestion pollQuestion, PollingUserAnswer answer, NextButtonCallback nextButtonCallback, String textInputType) {
        this.surveyId = surveyId;
        this.pollQuestion = pollQuestion;
        this.pollingUserAnswer = answer;
        this.nextButtonCallback = nextButtonCallback;
        this.textInputType = textInputType;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_polling_input_text, container, false);

        title = view.findViewById(R.id.polling_input_text_title);
        letterCountTV = view.findViewById(R.id.polling_input_text_counter);

        TextInputLayout textInputLayout;

        if (textInputType.equalsIgnoreCase(PollingHelper.SHORT_TEXT_TYPE)) {
            textInputLayout = view.findViewById(R.id.polling_text_input_short);
            inputText = view.findViewById(R.id.polling_edit_text_short);
        } else {
            textInputLayout = view.findViewById(R.id.polling_text_input_long);
            inputText = view.findViewById(R.id.polling_edit_text_long);
        }

        // Both inputs exist in the layout; only the chosen one is made visible here.
        textInputLayout.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        title.setText(pollQuestion.getQuestionTitle());

        if (textInputType.equalsIgnoreCase(PollingHelper.SHORT_TEXT_TYPE) || textInputType.equalsIgnoreCase(PollingHelper.LONG_TEXT_TYPE))
            if (!TextUtils.isEmpty(pollQuestion.getCharacterLimit()) && StringUtils.isNumeric(pollQuestion.getCharacterLimit())) {
                maxTextLength = Integer.parseInt(pollQuestion.getCharacterLimit());
                inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});
                letterCountTV.setVisibility(View.VISIBLE);
                letterCountTV.setText("0/" + maxTextLength);
            }

        // An answer passed in must have a non-null answer list; the title of its first entry is
        // restored as the text.
        if (pollingUserAnswer == null)
            pollingUserAnswer = new PollingUserAnswer(getContext(), surveyId, pollQuestion.getQuestionKey());
        else {
            if (pollingUserAnswer.getUserAnswers().size() > 0) {
                String answer = pollingUserAnswer.getUserAnswers().get(0).getAnswerTitle();
                // setText runs before the watcher is attached, so restoring does not trigger it,
                // and the answer is reported to the host explicitly instead.
                inputText.setText(answer);
                nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), pollingUserAnswer);
            }
        }

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field reports null so the host treats the question as unanswered; the
                // answer object itself keeps its last list.
                if (s.length() == 0)
                    nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), null);

                letterCountTV.setText(s.length() + "/" + maxTextLength);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String answer = s.toString();

                    // Each non-empty edit rebuilds a one-item list, so the stored answer always
                    // holds the full current text, timestamped in seconds since the epoch as an
                    // int.
                    if (!answer.equals("")) {
                        int answerTimestamp = (int) (new Date().getTime() / 1000);
                        pollingUserAnswer.setTimestamp(answerTimestamp);

                        String answerKey = "";
                        // The answer key comes from the first answer option when that option has a
                        // non-empty key; otherwise it stays empty.
                        if (pollQuestion.getAnswerOptions().size() > 0)
                            if (!TextUtils.isEmpty(pollQuestion.getAnswerOptions().get(0).getAnswerKey()))
                                answerKey = pollQuestion.getAnswerOptions().get(0).getAnswerKey();


                        PollingUserAnswer.UserAnswer userAnswer = new PollingUserAnswer.UserAnswer(answerKey, s.toString());
                        List<PollingUserAnswer.UserAnswer> userAnswers = new ArrayList<>();
                        userAnswers.add(userAnswer);

                        pollingUserAnswer.setUserAnswers(userAnswers);
                        nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), pollingUserAnswer);
                    }
                }
            }
        });
    }
}
