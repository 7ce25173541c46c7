/*
 * Shows a single-choice poll question as a radio group built at runtime, with one button per
 * answer option. Tapping a button replaces the stored answer with that option alone, stamps it
 * with the current time in seconds and reports it through the callback. When an earlier answer is
 * supplied, the matching button is checked and that answer is reported again. If no answer object
 * is passed in, onViewCreated creates one, so it is non-null before any click listener can run.
 */
package com.jalralor.showcase.ui1.polling;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PollingRadioFragment extends BottomNavLinkedFragment {


    private final PollingQuestion pollQuestion;
    private final String pollId;
    private TextView title;
    private RadioGroup radioGroup;
    private PollingUserAnswer pollingUserAnswer;
    NextButtonCallback nextButtonCallback;

    public PollingRadioFragment(String pollId, PollingQuestion pollQuestion, PollingUserAnswer pollingUserAnswer, NextButtonCallback nextButtonCallback) {
        this.pollId = pollId;
        this.pollQuestion = pollQuestion;
        this.pollingUserAnswer = pollingUserAnswer;
        this.nextButtonCallback = nextButtonCallback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_polling_radio, container, false);
        title = view.findViewById(R.id.polling_radio_title);
        radioGroup = view.findViewById(R.id.polling_radio_group);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        title.setText(pollQuestion.getQuestionTitle());

        if(pollingUserAnswer == null){
            pollingUserAnswer = new PollingUserAnswer(getContext(), pollId, pollQuestion.getQuestionKey());
        }


        for(PollingAnswerOption pollingAnswerOption : pollQuestion.getAnswerOptions()) {
            RadioButton radioButton = new RadioButton(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so these indents do not scale with screen density.
            params.setMargins(50, 15, 10, 15);

            radioButton.setLayoutParams(params);
            radioButton.setText(pollingAnswerOption.getAnswerTitle());
            radioGroup.addView(radioButton);

            // Each listener captures its own option, so a click needs no lookup of which button
            // was pressed.
            radioButton.setOnClickListener(v -> {
                // Milliseconds divided by 1000 give whole seconds, so 12,345 ms becomes 12; the
                // end screen multiplies by 1000 again before its today check.
                int timestamp = (int) (new Date().getTime() / 1000);
                pollingUserAnswer.setTimestamp(timestamp);

                PollingUserAnswer.UserAnswer userAnswer = new PollingUserAnswer.UserAnswer(pollingAnswerOption.getAnswerKey(), pollingAnswerOption.getAnswerTitle());

                List<PollingUserAnswer.UserAnswer> userAnswers = new ArrayList<>();
                userAnswers.add(userAnswer);
                // A new single-element list replaces any earlier choice instead of adding to it,
                // which keeps the answer single-choice.
                pollingUserAnswer.setUserAnswers(userAnswers);
                nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), pollingUserAnswer);
            });

            // Restores a prior choice: answer keys are compared ignoring case, the first match
            // checks this button and stops the loop. A newly created answer has a null list and
            // skips this step.
            if(pollingUserAnswer != null && pollingUserAnswer.getUserAnswers() != null){
                for(PollingUserAnswer.UserAnswer ua : pollingUserAnswer.getUserAnswers()) {
                    if(ua.getAnswerKey().equalsIgnoreCase(pollingAnswerOption.getAnswerKey())){
                        radioButton.setChecked(true);
                        nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), pollingUserAnswer);
                        break;
                    }
                }
            }
        }
    }
}
