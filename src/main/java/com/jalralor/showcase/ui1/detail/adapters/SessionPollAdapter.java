/*
 * Lists a session's poll questions with one button per row, and each row behaves differently for
 * speakers and attendees. For a speaker, the button toggles whether the question is active: it
 * calls PollingHelper on a worker thread, then updates the row on the UI thread only if that call
 * reports success. For an attendee, the row shows whether the user has already answered, and the
 * button opens PollingActivity with the whole poll serialized as JSON and the row's position. The
 * speaker flag is fixed at construction and passed into every holder.
 */
package com.jalralor.showcase.ui1.detail.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.ui1.polling.PollingActivity;
import com.jalralor.showcase.ui1.polling.PollingHelper;
import com.jalralor.showcase.ui1.polling.PollingInfo;
import com.jalralor.showcase.ui1.polling.PollingQuestion;
import com.jalralor.showcase.ui1.polling.PollingUserAnswer;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SessionPollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final boolean loggedInAsSessionSpeaker;
    /**
     * Has no initial value, so updateData must supply a list before the RecyclerView asks for the
     * item count.
     */
    private List<PollingQuestion> pollingQuestions;
    private final Activity activity;
    private PollingInfo pollingInfo;

    public SessionPollAdapter(Activity activity, PollingInfo pollingInfo, boolean loggedInAsSessionSpeaker) {
        this.activity = activity;
        this.pollingInfo = pollingInfo;
        this.loggedInAsSessionSpeaker = loggedInAsSessionSpeaker;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SessionPollAdapter.SessionPollViewHolder(SessionPollViewHolder.easyInflater(inflater, parent), loggedInAsSessionSpeaker);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PollingQuestion question = pollingQuestions.get(position);
        ((SessionPollAdapter.SessionPollViewHolder) holder).bind(activity, question, pollingInfo, position);

    }

    @Override
    public int getItemCount() {
        return pollingQuestions.size();
    }

    /**
     * Stores the reference as given and raises no change notification itself.
     */
    public void updateData(List<PollingQuestion> pollingQuestions) {
        this.pollingQuestions = pollingQuestions;
    }


    public static class SessionPollViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;
        final MaterialButton button;
        boolean loggedInAsSessionSpeaker;
        /**
         * Written by the worker thread and read by the UI runnable it posts: 1 asks for
         * activation, 0 for deactivation.
         */
        int questionActive;


        public SessionPollViewHolder(@NonNull View itemView, boolean loggedInAsSessionSpeaker) {
            super(itemView);
            this.loggedInAsSessionSpeaker = loggedInAsSessionSpeaker;
            textView = itemView.findViewById(R.id.cv_twb_text_view);
            button = itemView.findViewById(R.id.cv_twb_button);
        }

        /**
         * questionNum is the adapter position at bind time, and it is sent to PollingActivity as
         * the question index.
         */
        public void bind(Activity activity, PollingQuestion question, PollingInfo pollingInfo, int questionNum) {

            String questionText = question.getQuestionTitle();
            textView.setText(questionText);

            // Speaker rows show the current state: green with "Deactivate" when the question is
            // active, red with "Activate" when it is not.
            if (loggedInAsSessionSpeaker) {

                if (question.isActive()) {
                    textView.setTextColor(Color.GREEN);
                    button.setText("Deactivate");
                } else {
                    textView.setTextColor(Color.RED);
                    button.setText("Activate");
                }

            } else {

                // Attendee rows turn green with "View" once any of the user's answers matches this
                // question's key.
                boolean b = questionCompleted(pollingInfo, question.getQuestionKey());

                if (b) {
                    textView.setTextColor(Color.GREEN);
                    button.setText("View");
                } else {
                    button.setText("Take Poll");
                }

            }


            button.setOnClickListener(v -> {

                if (loggedInAsSessionSpeaker) {

                    // The status call runs off the main thread, and the row changes only after it
                    // returns.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The requested state is always the opposite of the question's current
                            // one; for example, an active question sends 0.
                            if (question.isActive()) {
                                questionActive = 0;
                            } else {
                                questionActive = 1;
                            }

                            boolean activateDeactivatePolling = PollingHelper.activateDeactivatePolling(activity, question.getQuestionKey(), questionActive);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // If the call fails, the question and the row are left
                                    // unchanged.
                                    if (activateDeactivatePolling) {

                                        question.setActive(questionActive == 1);

                                        if (question.isActive()) {
                                            textView.setTextColor(Color.GREEN);
                                            button.setText("Deactivate");
                                        } else {
                                            textView.setTextColor(Color.RED);
                                            button.setText("Activate");
                                        }
                                    }

                                }
                            });

                        }
                    });

                    thread.start();

                } else {

                    Intent intent = new Intent(activity, PollingActivity.class);
                    // The full PollingInfo, not just this question, is passed as JSON under
                    // SESSION_POLL_JSON, and the position is passed under
                    // SESSION_POLL_QUESTION_NUM.
                    intent.putExtra("SESSION_POLL_JSON", new Gson().toJson(pollingInfo));
                    intent.putExtra("SESSION_POLL_QUESTION_NUM", questionNum);

                    activity.startActivity(intent);

                }

            });
        }

        /**
         * Scans the user's answers in order and compares question keys without regard to case; an
         * empty answer list gives false.
         */
        private boolean questionCompleted(PollingInfo pollingInfo, String questionKey) {

            List<PollingUserAnswer> answers = pollingInfo.getUserAnswers();

            for (PollingUserAnswer answer : answers) {
                if (answer.getQuestionKey().equalsIgnoreCase(questionKey)) {
                    return true;
                }
            }

            return false;
        }

        public static View easyInflater(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
            return layoutInflater.inflate(R.layout.view_holder_session_poll,
                    parent, false);
        }
    }

}
