/*
 * Shows one poll question as a list of checkboxes, one per answer option, and reports the current
 * selection to the host through NextButtonCallback every time a box is clicked. The constructor
 * takes the poll id, the question, any earlier answer and the callback. onCreateView binds the
 * title, the limit label and the container. onViewCreated then builds the boxes, restores earlier
 * choices and enforces the selection limit. The click listener and the restore loop share the
 * selected count and a checkbox-to-answer map, so the count must stay equal to the map size for
 * the disable and re-enable thresholds to work.
 */
package com.jalralor.showcase.ui1.polling;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalralor.showcase.R;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PollingCheckBoxFragment extends BottomNavLinkedFragment {

    private final String pollId;
    private final PollingQuestion pollQuestion;
    /**
     * Count of checked boxes. It is reset in onViewCreated so that a rebuilt view starts from zero
     * before restored answers are counted again.
     */
    private int numOfCheckboxesSelected = 0;
    /**
     * Maximum number of boxes that may be checked. It stays 0 when the question has no positive
     * limit, and then no box is ever disabled.
     */
    private int checkBoxSelectionLimit = 0;
    private LinearLayout check_box_layout;
    private TextView titleTV;
    private TextView limitTV;
    /**
     * Answer object sent through the callback. It is created in onViewCreated when none was passed
     * in, and it is reused across clicks, so only its timestamp and answer list change.
     */
    private PollingUserAnswer pollingUserAnswer;
    NextButtonCallback nextButtonCallback;

    public PollingCheckBoxFragment(String pollId, PollingQuestion pollQuestion, PollingUserAnswer answer, NextButtonCallback nextButtonCallback) {
        this.pollId = pollId;
        this.pollQuestion = pollQuestion;
        this.pollingUserAnswer = answer;
        this.nextButtonCallback = nextButtonCallback;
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
        View view = inflater.inflate(R.layout.fragment_polling_check_box, container, false);
        check_box_layout = view.findViewById(R.id.checkbox_linear_layout);
        titleTV = view.findViewById(R.id.polling_check_box_title);
        limitTV = view.findViewById(R.id.polling_check_box_limit);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleTV.setText(pollQuestion.getQuestionTitle());
        numOfCheckboxesSelected = 0;

        // getLimit returns 0 for a missing or non-numeric value, so only a positive limit shows
        // the label; e.g. a limit of 3 shows "(limit 3)".
        if (pollQuestion.getLimit() > 0) {
            checkBoxSelectionLimit = pollQuestion.getLimit();
            limitTV.setText(String.format(Locale.US, "(limit %d)", checkBoxSelectionLimit));
        } else
            limitTV.setVisibility(View.GONE);

        // list to hold all the checkboxes for options list
        List<CheckBox> checkBoxOptions = new ArrayList<>();
        // Keyed by checkbox so that unchecking removes exactly the answer that checking added; its
        // values become the submitted answer list.
        Map<CheckBox, PollingUserAnswer.UserAnswer> selectedCheckboxMap = new HashMap<>();

        if (pollingUserAnswer == null)
            pollingUserAnswer = new PollingUserAnswer(getContext(), pollId, pollQuestion.getQuestionKey());

        for (PollingAnswerOption answerOption : pollQuestion.getAnswerOptions()) {
            // create a checkbox for each answerOption
            CheckBox checkBox = new CheckBox(getActivity());
            checkBoxOptions.add(checkBox);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(50, 15, 10, 15);
            checkBox.setLayoutParams(layoutParams);
            checkBox.setText(answerOption.getAnswerTitle());

            check_box_layout.addView(checkBox);

            // The click listener runs after the box has toggled, so isChecked already reflects the
            // new state.
            checkBox.setOnClickListener(view1 -> {
                PollingUserAnswer.UserAnswer userAnswer = new PollingUserAnswer.UserAnswer(answerOption.getAnswerKey(), answerOption.getAnswerTitle());
                if (checkBox.isChecked()) {
                    numOfCheckboxesSelected++;
                    // When the count reaches the limit, every unchecked box is disabled; e.g. with
                    // limit 2, checking the second box greys out the rest.
                    if (numOfCheckboxesSelected == checkBoxSelectionLimit) {
                        for (CheckBox cb : checkBoxOptions) {
                            if (!cb.isChecked())
                                cb.setEnabled(false);
                        }
                    }
                    selectedCheckboxMap.put(checkBox, userAnswer);
                } else {
                    numOfCheckboxesSelected--;
                    // Boxes are re-enabled only on the step from the limit down to one below it;
                    // e.g. with limit 2, unchecking from 2 to 1 enables every box again.
                    if (numOfCheckboxesSelected == (checkBoxSelectionLimit - 1)) {
                        for (CheckBox cb : checkBoxOptions)
                            cb.setEnabled(true);
                    }

                    selectedCheckboxMap.remove(checkBox);
                }

                // An empty selection reports null so the host can treat the question as
                // unanswered.
                if (selectedCheckboxMap.size() == 0)
                    nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), null);
                else {
                    // Seconds since the epoch, narrowed to int.
                    int answerTimestamp = (int) (new Date().getTime() / 1000);
                    pollingUserAnswer.setTimestamp(answerTimestamp);

                    // HashMap values come out in no guaranteed order, so the answer list need not
                    // follow the order on screen.
                    List<PollingUserAnswer.UserAnswer> userAnswers = new ArrayList<>(selectedCheckboxMap.values());
                    pollingUserAnswer.setUserAnswers(userAnswers);
                    nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), pollingUserAnswer);
                }
            });

            // setChecked does not fire the click listener, so the count and the map are updated
            // here by hand. Keys are matched ignoring case, and break stops after the first match
            // for each option.
            if (pollingUserAnswer != null && pollingUserAnswer.getUserAnswers() != null) {
                for (PollingUserAnswer.UserAnswer userAnswer : pollingUserAnswer.getUserAnswers()) {
                    if (userAnswer.getAnswerKey().equalsIgnoreCase(answerOption.getAnswerKey())) {
                        numOfCheckboxesSelected++;
                        selectedCheckboxMap.put(checkBox, userAnswer);
                        checkBox.setChecked(true);
                        nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), pollingUserAnswer);
                        break;
                    }
                }
            }
        }

        // After restoring, the same disabling a click would apply is applied here if the saved
        // selection already fills the limit.
        if (checkBoxSelectionLimit > 0 && numOfCheckboxesSelected == checkBoxSelectionLimit) {
            for (CheckBox cb : checkBoxOptions) {
                if (!cb.isChecked())
                    cb.setEnabled(false);
            }
        }
    }
}
