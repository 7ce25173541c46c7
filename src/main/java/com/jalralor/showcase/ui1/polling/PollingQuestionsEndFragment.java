/*
 * Shows the closing screen of a poll. It keeps one stored answer per question key, then compares
 * the sorted answer keys with the poll's accepted keys to choose between the completion and
 * failure message and image. onCreateView looks up the views and reveals the results and edit
 * buttons only when the poll allows them. onViewCreated tints the buttons, runs the comparison,
 * wires both buttons and caches the poll as JSON. Both buttons check connectivity first and show
 * an error dialog when offline, and a session question index of -1 means a whole-poll run rather
 * than one chosen question.
 */
package com.jalralor.showcase.ui1.polling;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.InternetHelper;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class PollingQuestionsEndFragment extends BottomNavLinkedFragment {

    private final PollingInfo polling;
    private final List<PollingUserAnswer> pollingUserAnswers;
    private MaterialButton showResultsButton;
    private MaterialButton editAnswersButton;
    private TextView completionMessage;
    private ImageView completionImage;
    private String questionKey = "";
    private String questionTitle = "";
    /**
     * -1 for a whole-poll run; any other value must be a valid index into
     * polling.getQuestionObjects(), because it is used directly with get().
     */
    private final int sessionPollQuestionNumber;
    private final ArrayList<String> answeredQuestionIds;

    public PollingQuestionsEndFragment(PollingInfo polling, Collection<PollingUserAnswer> pollingUserAnswers, int sessionPollQuestionNumber, ArrayList<String> answeredQuestionIds) {
        this.polling = polling;
        // Copied, so the timestamp sort in onViewCreated reorders this fragment's list and not the
        // caller's collection.
        this.pollingUserAnswers = new ArrayList<>(pollingUserAnswers);
        this.sessionPollQuestionNumber = sessionPollQuestionNumber;
        // Kept by reference and passed unchanged to the edit screen for whole-poll runs.
        this.answeredQuestionIds = answeredQuestionIds;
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

        View view = inflater.inflate(R.layout.fragment_polling_questions_end, container, false);
        showResultsButton = view.findViewById(R.id.polling_questions_end_button);

        // if polling allows for results to be shown, display the page results button
        if(polling.isDisplayResults()) {
            // Visibility is only ever raised to VISIBLE here, so when results are not allowed the
            // button keeps the visibility set in the layout.
            showResultsButton.setVisibility(View.VISIBLE);
        }

        completionMessage = view.findViewById(R.id.polling_completion_message);
        completionImage = view.findViewById(R.id.survey_completion_image);
        editAnswersButton = view.findViewById(R.id.polling_edit_answers_button);

        if(polling.isAllowEdit()) {
            editAnswersButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // set themed colors
        Drawable resultsBackground = DrawableCompat.wrap(showResultsButton.getBackground());
        // mutate() gives this drawable its own state, so tinting it does not recolour other views
        // that share the same background resource.
        resultsBackground.mutate();
        DrawableCompat.setTint(resultsBackground, Theme.getInstance(getActivity().getApplicationContext()).getThemeColorTop());
        resultsBackground.setBounds(0, 0, resultsBackground.getIntrinsicWidth(), resultsBackground.getIntrinsicHeight());

        Drawable editAnswersBackground = DrawableCompat.wrap(editAnswersButton.getBackground());
        editAnswersBackground.mutate();
        DrawableCompat.setTint(editAnswersBackground, Theme.getInstance(getActivity().getApplicationContext()).getThemeColorTop());
        editAnswersBackground.setBounds(0, 0, editAnswersBackground.getIntrinsicWidth(), editAnswersBackground.getIntrinsicHeight());

        // list for user answers
        List<String> correctAnswersFromAdmin = new ArrayList<>();
        List<String> userAnswers = new ArrayList<>();



        // Ascending by timestamp in seconds, so in the map below a later answer for the same
        // question key overwrites an earlier one; answers for q1 stamped 100 and 250 leave only
        // the one stamped 250.
        Collections.sort(pollingUserAnswers, (o1, o2) -> (int) o1.getTimestamp() - (int) o2.getTimestamp());

        Map<String, PollingUserAnswer> answerMultiValueMap = new HashMap<>();
        for(PollingUserAnswer pua : pollingUserAnswers) {
            answerMultiValueMap.put(pua.getQuestionKey(), pua);
        }

        // One entry per question key, in the HashMap's unspecified order; the order does not
        // matter because userAnswers is sorted before the comparison.
        ArrayList<PollingUserAnswer> sortedUserAnswersByQuestionKey = new ArrayList<>(answerMultiValueMap.values());

        // if frequency is daily then just look at today's answers
        for(PollingUserAnswer userAnswer : sortedUserAnswersByQuestionKey) {
            // For daily polls only answers dated today count; timestamps are stored in seconds, so
            // they are scaled to milliseconds for DateUtils.isToday.
            if(polling.getFrequency().equalsIgnoreCase("daily")){
                if(DateUtils.isToday(userAnswer.getTimestamp() * 1000L)) {
                    for(PollingUserAnswer.UserAnswer userAnswers1 : userAnswer.getUserAnswers()) {
                        // Empty answer keys are skipped, so they never take part in the
                        // comparison.
                        if(!TextUtils.isEmpty(userAnswers1.getAnswerKey())){
                            userAnswers.add(userAnswers1.getAnswerKey());
                        }
                    }
                }
            } else {
                for(PollingUserAnswer.UserAnswer userAnswers1 : userAnswer.getUserAnswers()) {
                    if(!TextUtils.isEmpty(userAnswers1.getAnswerKey())){
                        userAnswers.add(userAnswers1.getAnswerKey());
                    }

                }
            }
        }

        // Builds the accepted key list: for signature, star rating, text and input text questions
        // every option key is added whatever its correct flag, while other types add only
        // non-empty keys flagged correct.
        for(PollingQuestion pq : polling.getQuestionObjects()){
            for(PollingAnswerOption pao : pq.getAnswerOptions()){

                String answerType = pq.getAnswerType();

                if(answerType.equalsIgnoreCase("digital_signature") || answerType.equalsIgnoreCase("star_rating") ||answerType.equalsIgnoreCase("text") || answerType.equalsIgnoreCase("input_text") ) { // user can answer everything
                    correctAnswersFromAdmin.add(pao.getAnswerKey());
                } else {
                    if(!TextUtils.isEmpty(pao.getAnswerKey()) && pao.isCorrectAnswer()){
                        correctAnswersFromAdmin.add(pao.getAnswerKey());
                    }
                }
            }
        }

        // A session run focuses on one question, and its key and title go to the results screen;
        // for -1 both stay empty strings.
        if(sessionPollQuestionNumber != -1) {
            questionKey  = polling.getQuestionObjects().get(sessionPollQuestionNumber).getQuestionKey();
            questionTitle = polling.getQuestionObjects().get(sessionPollQuestionNumber).getQuestionTitle();
        }


        // Sort arrays for comparing
        Collections.sort(userAnswers);
        Collections.sort(correctAnswersFromAdmin);

        // Set onClick listeners for the buttons (only used if allowed on poll or question

        // ONLY USED WHEN page results is allowed
        showResultsButton.setOnClickListener(v -> {

            // Results need a connection, so the results screen is only launched when the network
            // check passes.
            if(InternetHelper.isInternetAccessible(getContext())) {
                Intent intent = new Intent(getActivity(), PollingResultActivity.class);
                intent.putExtra("QUESTION_KEY", questionKey); // empty unless set by session polling
                intent.putExtra("QUESTION_TITLE", questionTitle);
                getActivity().startActivity(intent);
            } else {
                displayNoInternetMessage();
            }

        });

        editAnswersButton.setOnClickListener(v -> {

            if(InternetHelper.isInternetAccessible(getContext())) {
                Intent intent = new Intent(getActivity(), PollingActivity.class);

                // -1 reopens the poll by survey id together with the ids already answered;
                // otherwise the whole poll is serialized with Gson and sent with the question
                // index.
                if(sessionPollQuestionNumber == -1) {
                    intent.putExtra("HOME_ACTIVITY_POLL", polling.getSurveyId());
                    intent.putStringArrayListExtra("ANSWERED_QUESTION_IDS_STRINGS", answeredQuestionIds);
                } else {
                    intent.putExtra("SESSION_POLL_JSON", new Gson().toJson(polling));
                    intent.putExtra("SESSION_POLL_QUESTION_NUM", sessionPollQuestionNumber);
                }

                getActivity().startActivity(intent);
                // The activity hosting this screen is finished after the editor starts, so it
                // leaves the back stack.
                getActivity().finish();
            } else {
                displayNoInternetMessage();
            }

        });

        String completionImg = "";
        String message = "";

        // A full match shows the poll's completion image and message; any mismatch shows the
        // incorrect image and the failure message.
        if(userAnswers.equals(correctAnswersFromAdmin)) {
            completionImg = polling.getCompletionImage();
            message = polling.getCompletionMessage();
        } else {
            completionImg = polling.getIncorrectImage();
            message = polling.getFailureMessage();
        }


        completionMessage.setText(message);

        // With no image only the message changes, and the image view keeps whatever the layout
        // gave it.
        if(!TextUtils.isEmpty(completionImg)){

            // Drops everything up to the first comma, such as a data URI header; with no comma
            // indexOf returns -1, so substring(0) keeps the whole string as Base64.
            completionImg = completionImg.substring(completionImg.indexOf(",")+1);
            byte [] completionImagedecodedString = Base64.decode(completionImg, Base64.DEFAULT);
            Bitmap completionImgBitmap = BitmapFactory.decodeByteArray(completionImagedecodedString, 0, completionImagedecodedString.length);

            completionImage.setImageBitmap(completionImgBitmap);
            completionImage.setImageBitmap(completionImgBitmap);
        }

        // cache the survey
        Gson gson = new Gson();
        String pollingJSON = gson.toJson(polling);
        // Stores the poll as JSON under the CASHED_SURVEY key in the private GLOBAL preferences;
        // apply() updates the in-memory copy at once and writes to disk in the background.
        getContext().getSharedPreferences("GLOBAL", Context.MODE_PRIVATE).edit().putString("CASHED_SURVEY", pollingJSON).apply();
    }

    /**
     * Shared offline handler for both buttons; nothing is retried, so the user has to tap the
     * button again once connected.
     */
    private void displayNoInternetMessage() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Error")
                .setMessage("No internet connectivity detected. Please make sure you have internet access and try again")

                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
