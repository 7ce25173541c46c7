/*
 * Shows a star-rating question whose number of stars comes from the question's star limit text. A
 * stored answer is restored into the bar when its title is a digit string. Each later change to a
 * positive rating within the limit is saved as a single entry holding the whole-star count as
 * text, stamped in seconds and reported through the callback.
 */
package com.jalralor.showcase.ui1.polling;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.apache.commons.lang3.StringUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class PollingStarRatingFragment extends BottomNavLinkedFragment {


    PollingQuestion pollQuestion;
    String pollId;
    private TextView title;
    private MaterialRatingBar starRating;
    private PollingUserAnswer pollingUserAnswer;
    NextButtonCallback nextButtonCallback;

    public PollingStarRatingFragment(String pollId, PollingQuestion pollQuestion, PollingUserAnswer pollingUserAnswer, NextButtonCallback nextButtonCallback) {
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
        View view = inflater.inflate(R.layout.fragment_polling_star_rating, container, false);
        title = view.findViewById(R.id.polling_star_rating_title);
        starRating = view.findViewById(R.id.polling_star_rating);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        title.setText(pollQuestion.getQuestionTitle());
        // A step of 1 restricts the bar to whole stars, so the int cast in the listener below
        // loses nothing.
        starRating.setStepSize(1f);
        // isNumeric accepts only digits, so an empty, negative or decimal limit such as "-3" or
        // "2.5" gives a bar with no stars.
        if(TextUtils.isEmpty(pollQuestion.getStarLimit()) || !StringUtils.isNumeric(pollQuestion.getStarLimit())) {
            starRating.setNumStars(0);
        } else {
            starRating.setNumStars(Integer.parseInt(pollQuestion.getStarLimit()));
        }

        starRating.setStepSize(1f);


        if(pollingUserAnswer == null) {
            pollingUserAnswer = new PollingUserAnswer(getContext(), pollId, pollQuestion.getQuestionKey());
        } else if(pollingUserAnswer.getUserAnswers().size() > 0) { // already have an answer
            String rating = pollingUserAnswer.getUserAnswers().get(0).getAnswerTitle();
            // Only a digit string is restored; the answer is then reported again so the callback
            // receives the restored rating.
            if(!TextUtils.isEmpty(rating) && StringUtils.isNumeric(rating)){
                starRating.setRating(Integer.parseInt(rating));
                nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), pollingUserAnswer);
            }
        }


        starRating.setOnRatingChangeListener((ratingBar, rating) -> {
            // A rating of 0 is ignored, so clearing the bar keeps the previous answer. The upper
            // bound is checked only when the limit is numeric: a limit of "5" rejects 6, while an
            // empty limit accepts any positive rating.
            if (rating > 0 && (TextUtils.isEmpty(pollQuestion.getStarLimit()) || !StringUtils.isNumeric(pollQuestion.getStarLimit()) || rating <= Integer.parseInt(pollQuestion.getStarLimit()))) {

                int timestamp = (int) (new Date().getTime() / 1000);
                pollingUserAnswer.setTimestamp(timestamp);

                // Same key rule as the signature question: the first option's non-empty key,
                // otherwise an empty string.
                String answerKey = pollQuestion.getAnswerOptions().size() > 0 && !TextUtils.isEmpty(pollQuestion.getAnswerOptions().get(0).getAnswerKey()) ? pollQuestion.getAnswerOptions().get(0).getAnswerKey() : "";

                // The rating is cast to int and stored as text, so 4.0 becomes "4", the form the
                // restore step above parses.
                PollingUserAnswer.UserAnswer userAnswer = new PollingUserAnswer.UserAnswer(answerKey, String.valueOf((int) rating));

                List<PollingUserAnswer.UserAnswer> userAnswers = new ArrayList<>();
                userAnswers.add(userAnswer);
                pollingUserAnswer.setUserAnswers(userAnswers);
                nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), pollingUserAnswer);
            }
        });
    }
}
