/*
 * Shows a survey question with all its answers joined into one text view, one answer per line. The
 * question line is hidden when there are no answers. The answer text turns blue and clickable when
 * at least one answer is clickable, and black and not clickable otherwise.
 */
package com.jalralor.showcase.ui1.viewHolder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Survey;

public class SurveyViewHolder extends RecyclerView.ViewHolder {
    private TextView questionTextView;
    private TextView answerTextView1;

    public SurveyViewHolder(@NonNull View itemView) {
        super(itemView);
        questionTextView = itemView.findViewById(R.id.tv_view_survey);
        answerTextView1 = itemView.findViewById(R.id.tv_view_answer);
    }

    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_holder_v6_survey, parent, false);
    }

    public void bind(Survey survey){
        // With no answers, the question is collapsed and any row listener is removed; the loop
        // below then builds an empty string, so the answer view is cleared too.
        if(survey.getAnswerList().size() == 0){
            questionTextView.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
        } else {
            questionTextView.setVisibility(View.VISIBLE);
        }

        questionTextView.setTypeface(Typeface.DEFAULT_BOLD);
        questionTextView.setText(survey.getDisplayText());

        int index = 0;
        StringBuilder builder = new StringBuilder();
        boolean isClickable = false;
        // index counts the answers appended, so newlines go between entries and not after the last
        // one; for example, three answers A, B and C give "A\nB\nC".
        for (Survey.Answer answer : survey.getAnswerList()) {
            if (answer.isClickable()){
                isClickable = true;
            }

            builder.append(answer.getDisplayText());
            index++;
            if(index != survey.getAnswerList().size()){
                builder.append("\n");
            }
        }
        answerTextView1.setText(builder);
        // The flag is set once any answer is clickable, so one clickable answer makes the whole
        // answer block clickable and blue.
        answerTextView1.setClickable(isClickable);
        if(isClickable){
            answerTextView1.setTextColor(Color.BLUE);
        } else {
            answerTextView1.setTextColor(Color.BLACK);
        }
    }


}
