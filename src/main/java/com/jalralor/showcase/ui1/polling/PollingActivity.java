/*
 * Runs a survey screen that loads a poll, walks the user through its questions one fragment at a
 * time, and submits the collected answers. onCreate picks a source: cached JSON when offline, one
 * question from SESSION_POLL_JSON, or a whole poll fetched by survey id on a worker thread. It
 * then shows an end or unavailable view, or the first question. Question fragments report answers
 * through updateAnswer into userAnswerDocuments, and the next button posts that map over the
 * socket once the index passes the last question. currentQuestionNumber, the progress bar, button
 * labels and the fragment back stack move together, and pollEnd marks that no more question
 * fragments may be shown and that back or up closes the screen.
 */
package com.jalralor.showcase.ui1.polling;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.customviews.CustomLoadingBlock;
import com.jalralor.showcase.ui1.dialogs.CustomCancelDialog;
import com.jalralor.showcase.ui1.dialogs.CustomErrorDialog;
import com.jalralor.showcase.ui1.session.detail.v6SessionDetailFragment;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.JsonUtil;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Acts as its own NextButtonCallback so question fragments can report answers, and as the listener
 * for the cancel confirmation dialog.
 */
public class PollingActivity extends AppCompatActivity implements CustomCancelDialog.onYesNoCallBack, NextButtonCallback {

    /**
     * Intent extra holding a whole poll as JSON; it must come with SESSION_POLL_QUESTION_NUM, the
     * index of the one question to show from that poll's question list.
     */
    public static final String SESSION_POLL_JSON = "SESSION_POLL_JSON";
    public static final String SESSION_POLL_QUESTION_NUM = "SESSION_POLL_QUESTION_NUM";
    /**
     * Intent extra holding a survey id; the poll and the user's earlier answers are then fetched
     * by PollingHelper.
     */
    public static final String HOME_ACTIVITY_POLL = "HOME_ACTIVITY_POLL";
    /**
     * Optional string-list extra of question keys whose earlier answers should be preloaded, so
     * those questions open already answered.
     */
    public static final String ANSWERED_QUESTION_IDS_STRINGS = "ANSWERED_QUESTION_IDS_STRINGS";

    /**
     * Handed to every question fragment, so their answer changes arrive in updateAnswer on this
     * activity.
     */
    private final NextButtonCallback nextButtonCallback = this;

    private PollingInfo currentPoll;
    private List<PollingQuestion> currentPollQuestions = new ArrayList<>();
    /**
     * Answers in progress, keyed by question key; updateAnswer adds and removes entries, and the
     * whole set of values is posted when the last question is passed.
     */
    private final Map<String, PollingUserAnswer> userAnswerDocuments = new HashMap<>();

    private TextView surveyUnavailableTextView;

    private AlertDialog alertDialog;

    private BottomNavLinkedFragment fragment;

    private MaterialButton nextButton, previousButton, greyButton;
    private ProgressBar progressBar;
    private CustomLoadingBlock customLoadingBlock;
    /**
     * Amount the progress bar moves per question step; it is set once the question count is known.
     */
    private int progressPercentPerQuestion;

    private int currentQuestionNumber = 0;
    /**
     * Stays -1 unless the screen was opened for a single session question, and is passed on to the
     * end fragment.
     */
    private int sessionPollQuestionNum = -1;
    /**
     * Once true, changeFragment does nothing and back or up closes the activity.
     */
    private boolean pollEnd = false;
    /**
     * Newest timestamp among the poll's stored user answers, read as seconds by frequencyOk; 0
     * means the user has no earlier answers.
     */
    long largestUserAnswerTimestamp = 0;

    private Socket mSocket;
    {
        try {
            // Built in an instance initializer, so each activity gets its own socket; it is
            // connected in onCreate and disconnected in onDestroy.
            mSocket = IO.socket("https://polling.example");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the question fragments cannot be re-created by the fragment manager, so the poll is always loaded anew
        super.onCreate(null);
        setContentView(R.layout.activity_polling);
        activity = this;

        TextView loginMessage = findViewById(R.id.textView_logged_in_message_survey);
        progressBar = findViewById(R.id.polling_progress_bar);
        previousButton = findViewById(R.id.polling_previous_button);
        nextButton = findViewById(R.id.polling_next_button);
        greyButton = findViewById(R.id.polling_gray_button);
        surveyUnavailableTextView = findViewById(R.id.survey_unavailable_message);
        customLoadingBlock = findViewById(R.id.polling_loading_block);

        StatusBarUtilsKt.setTransparentStatusBar(this, Theme.getInstance(this).getThemeColorTop());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolBarUtilsKt.setToolBarForDetail(getSupportActionBar(), activity, Theme.getInstance(activity).getThemeColorTop());
        ToolBarUtilsKt.setToolBarBackground(toolbar, Theme.getInstance(activity));

        Intent intent = getIntent();

        // A logged-out user only sees the login message; returning here also skips connecting the
        // socket and wiring the buttons.
        if (!KeyKeeper.getInstance(getApplicationContext()).isUserLoggedIn()) {
            loginMessage.setVisibility(View.VISIBLE);
            pollEnd = true;
            return;
        } else if (!InternetHelper.isInternetAccessible(getApplicationContext())) {
            // No-Internet Scenario: Use cached data if it is available. Display an error dialog otherwise.
            customLoadingBlock.setVisibility(View.GONE);
            SharedPreferences prefs = getSharedPreferences("GLOBAL", MODE_PRIVATE);
            String pollJson = prefs.getString("CASHED_SURVEY", null);
            // Offline, the poll can only be shown as finished, from the last cached survey JSON
            // and its stored answers; offline questions are never shown.
            if (TextUtils.isEmpty(pollJson) || !JsonUtil.isJSONValid(pollJson)) {
                new CustomErrorDialog(activity, "Error",
                        "No internet connectivity detected. Please make sure you have internet access and try again").show();
            } else {
                currentPoll = new Gson().fromJson(pollJson, PollingInfo.class);
                currentPollQuestions = currentPoll.getQuestionObjects();
                displayEndFragment(currentPoll.getUserAnswers());
            }

        } else {
            customLoadingBlock.setVisibility(View.VISIBLE);
            customLoadingBlock.show(activity);

            new Thread(() -> { // Fetch the data in background to prevent the UI thread from being blocked on API calls.
                // Work below runs off the UI thread, so every view change inside is posted with
                // runOnUiThread.
                if (intent.hasExtra(SESSION_POLL_JSON)) {
                    // Only 1 QUESTION to poll for, triggered from session activity.
                    String pollJson = intent.getStringExtra(SESSION_POLL_JSON);
                    // A missing index gives -1, which stops the load together with invalid JSON.
                    sessionPollQuestionNum = intent.getIntExtra(SESSION_POLL_QUESTION_NUM, -1);

                    if (!JsonUtil.isJSONValid(pollJson) || sessionPollQuestionNum == -1) {
                        return;
                    }
                    currentPoll = new Gson().fromJson(pollJson, PollingInfo.class);
                    // Only the chosen question is kept, so currentPollQuestions has size 1 on this
                    // path and the single-question setup at the end applies.
                    PollingQuestion sessionPollingQuestion = currentPoll.getQuestionObjects().get(sessionPollQuestionNum);
                    currentPollQuestions.add(sessionPollingQuestion);
                } else if (intent.hasExtra(HOME_ACTIVITY_POLL)) {
                    // Could be multiple questions from the poll, triggered from home activity.
                    String surveyId = intent.getStringExtra(HOME_ACTIVITY_POLL);
                    // A null poll means nothing could be fetched for this id, so only the "No
                    // Surveys Available" message is shown and the thread stops.
                    currentPoll = PollingHelper.getPollWithUserAnswers(activity, surveyId, 1);
                    if (currentPoll == null) {
                        activity.runOnUiThread(() -> {
                            pollEnd = true;
                            customLoadingBlock.dismiss();
                            customLoadingBlock.setVisibility(View.GONE);
                            surveyUnavailableTextView.setVisibility(View.VISIBLE);
                            surveyUnavailableTextView.setText("No Surveys Available");
                            progressBar.setVisibility(View.GONE);
                            previousButton.setVisibility(View.GONE);
                            nextButton.setVisibility(View.GONE);
                            greyButton.setVisibility(View.GONE);
                        });
                        return;
                    }
                    currentPollQuestions = currentPoll.getQuestionObjects();

                    if (intent.hasExtra(ANSWERED_QUESTION_IDS_STRINGS)) {
                        List<String> answeredQuestionIds = intent.getStringArrayListExtra(ANSWERED_QUESTION_IDS_STRINGS);

                        // Removes duplication in the user answers
                        List<PollingUserAnswer> userAnswersList = currentPoll.getUserAnswers();

                        // Sorting by ascending timestamp before filling the map means a later
                        // answer to the same question overwrites an earlier one, so the map keeps
                        // only the newest answer per question key.
                        Collections.sort(userAnswersList, (lhs, rhs) -> (int) lhs.getTimestamp() - (int) rhs.getTimestamp());

                        Map<String, PollingUserAnswer> userAnswerMap = new HashMap<>();
                        for (PollingUserAnswer answer : userAnswersList) {
                            userAnswerMap.put(answer.getQuestionKey(), answer);
                        }
                        List<PollingUserAnswer> sortedUserAnswersList = new ArrayList<>(userAnswerMap.values());

                        // For each key from the intent, the first answer whose key matches
                        // case-insensitively is stored under the intent's spelling of the key.
                        for (String questionKey : answeredQuestionIds) {
                            for (PollingUserAnswer userAnswer: sortedUserAnswersList) {
                                if (userAnswer.getQuestionKey().equalsIgnoreCase(questionKey)) {
                                    userAnswerDocuments.put(questionKey, userAnswer);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Questions are shown in ascending display order, since currentQuestionNumber
                // indexes this list directly.
                Collections.sort(currentPollQuestions, (lhs, rhs) -> lhs.getDisplayOrder() - rhs.getDisplayOrder());

                // Integer division, e.g. 3 questions give 33 per step.
                progressPercentPerQuestion = 100 / currentPollQuestions.size();

                // Scans all stored answers of the poll, not only the preloaded ones, to find the
                // newest timestamp.
                for (PollingUserAnswer answer : currentPoll.getUserAnswers()) {
                    if (answer.getTimestamp() > largestUserAnswerTimestamp) {
                        largestUserAnswerTimestamp = answer.getTimestamp();
                    }
                }

                // Preloaded answers bypass both the time window and the frequency check, so
                // editing earlier answers always goes to the question flow.
                if ((!timeFrameOk() && userAnswerDocuments.size() == 0)) {
                    // We are very beyond the scope of the time frame of usage.
                    activity.runOnUiThread(() -> {
                        pollEnd = true;
                        // With no earlier answers the user sees the allowed window, when the poll
                        // has one; otherwise they see their earlier answers as a finished survey.
                        if (largestUserAnswerTimestamp == 0) {// No previous answers
                            surveyUnavailableTextView.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(currentPoll.getStartTime()) && !TextUtils.isEmpty(currentPoll.getEndTime())) {
                                surveyUnavailableTextView.setText(String.format("This survey can only be taken between %s and %s", currentPoll.getStartTime(), currentPoll.getEndTime()));
                            }
                            progressBar.setVisibility(View.GONE);
                            previousButton.setVisibility(View.GONE);
                            nextButton.setVisibility(View.GONE);
                            greyButton.setVisibility(View.GONE);
                        } else {
                            displayEndFragment(currentPoll.getUserAnswers());
                        }
                    });
                } else if (!frequencyOk(largestUserAnswerTimestamp) && userAnswerDocuments.size() == 0 && PollingHelper.isPollCompleted(currentPoll, currentPollQuestions)) {
                    // Only display the 'Finished Survey' message if all of the questions in the poll have been answered.
                    activity.runOnUiThread(() -> {
                        pollEnd = true;
                        displayEndFragment(currentPoll.getUserAnswers());
                    });
                } else {
                    // Inside this lambda, this is the activity, so the first question fragment is
                    // shown for index 0.
                    activity.runOnUiThread(this::changeFragment);
                }

                // Posted after the branch above, so on the UI thread it runs after that branch's
                // work; for a one-question poll the first fragment has already been shown before
                // pollEnd becomes true here.
                activity.runOnUiThread(() -> {
                    toolbar.setTitle(currentPoll.getTitle());
                    customLoadingBlock.dismiss();
                    customLoadingBlock.setVisibility(View.GONE);
                    // With a single question the first press of next submits, and pollEnd makes
                    // back or up close the screen rather than step back.
                    if (currentPollQuestions.size() == 1) {
                        greyButton.setText("Finish");
                        nextButton.setText("Finish");
                        pollEnd = true;
                    }
                });

            }).start();

        }

        mSocket.connect();

        // Set all the colors.
        Drawable wrappedDrawable = DrawableCompat.wrap(previousButton.getBackground());
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, Theme.getInstance(getApplicationContext()).getThemeColorTop() );
        wrappedDrawable.setBounds(0,0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());

        wrappedDrawable = DrawableCompat.wrap(nextButton.getBackground());
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, Theme.getInstance(getApplicationContext()).getThemeColorTop() );
        wrappedDrawable.setBounds(0,0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());

        wrappedDrawable = DrawableCompat.wrap(greyButton.getBackground());
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, Color.GRAY);
        wrappedDrawable.setBounds(0,0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());

        // Text color is picked for contrast with the theme color used as the button tint.
        if (ColorUtilsKt.isColorDark(Theme.getInstance(getApplicationContext()).getThemeColorTop())) {
            previousButton.setTextColor(Color.WHITE);
            nextButton.setTextColor(Color.WHITE);
        } else {
            previousButton.setTextColor(Color.BLACK);
            nextButton.setTextColor(Color.BLACK);
        }

        previousButton.setOnClickListener(view -> activity.onBackPressed());

        nextButton.setOnClickListener(view -> {
            // Moving to index size means the last question was just answered, so the submit branch
            // below runs instead of showing another question.
            currentQuestionNumber++;
            if (currentQuestionNumber == 1) {
                previousButton.setVisibility(View.VISIBLE);
            }
            // Reaching the last question index relabels both buttons so the next press reads as
            // submitting.
            if (currentQuestionNumber == currentPollQuestions.size() - 1) {
                nextButton.setText("Finish");
                greyButton.setText("Finish");
            }

            progressBar.setProgress(progressBar.getProgress() + progressPercentPerQuestion);

            if (currentQuestionNumber == currentPollQuestions.size()) {
                // Done with the poll
                pollEnd = true;
                customLoadingBlock.setVisibility(View.VISIBLE);
                customLoadingBlock.show(activity);

                // Posting runs off the UI thread; it sends every answer collected in
                // userAnswerDocuments, including preloaded ones.
                new Thread(() -> {
                    boolean success = PollingHelper.postUserAnswers(activity, userAnswerDocuments.values(), mSocket);
                    if (success) {
                        activity.runOnUiThread(() -> {
                            customLoadingBlock.dismiss();
                            customLoadingBlock.setVisibility(View.GONE);
                            // On success the end view lists the answers just sent, not the poll's
                            // stored answers.
                            displayEndFragment(userAnswerDocuments.values());
                        });
                    } else {
                        activity.runOnUiThread(() -> {
                            customLoadingBlock.dismiss();
                            customLoadingBlock.setVisibility(View.GONE);
                            // On failure the index, progress and pollEnd are rolled back, so the
                            // user stays on the last question and pressing Finish again retries
                            // the post.
                            pollEnd = false;
                            currentQuestionNumber--;
                            progressBar.setProgress(progressBar.getProgress() - progressPercentPerQuestion);
                            new CustomErrorDialog(activity, "Error",
                                    "Your answers could not be submitted. Please try again").show();
                        });
                    }
                }).start();
            } else {
                changeFragment();
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the socket connection opened in onCreate together with the activity.
        mSocket.disconnect();
    }

    /**
     * Replaces whatever question is shown with the end fragment and hides navigation; it sets
     * pollEnd itself, so every caller ends the poll.
     */
    private void displayEndFragment(Collection<PollingUserAnswer> userAnswerDocuments) {
        pollEnd = true;
        // Keys follow the display order of currentPollQuestions, which on the session path holds
        // only the single question.
        ArrayList<String> questionsKeys = new ArrayList<>();
        for (PollingQuestion question : currentPollQuestions) {
            questionsKeys.add(question.getQuestionKey());
        }
        fragment = new PollingQuestionsEndFragment(currentPoll, userAnswerDocuments, sessionPollQuestionNum, questionsKeys);
        // commitAllowingStateLoss lets this run from posted callbacks even after the activity
        // state has been saved, without throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.polling_fragment_view, fragment, v6SessionDetailFragment.getTAG())
                .commitAllowingStateLoss();
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        greyButton.setVisibility(View.GONE);
    }

    /**
     * Allows the poll when it lacks either date or either daily time, so a poll without a window
     * is always open.
     */
    private boolean timeFrameOk() {
        if (currentPoll.getStartDate() == 0 || currentPoll.getEndDate() == 0 || TextUtils.isEmpty(currentPoll.getStartTime()) || TextUtils.isEmpty(currentPoll.getEndTime())) {
            return true;
        }

        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour value 0 to 11, and the string is built to match the
        // "hh:mm.ss a" pattern below, e.g. "9:5.7 PM".
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int amPm = calendar.get(Calendar.AM_PM);

        String currentTime = hour + ":" + minute + "." + second + " ";
        if (amPm == Calendar.AM) {
            currentTime += "AM";
        } else {
            currentTime += "PM";
        }

        // All three times are parsed without a date, so they land on the same base day and compare
        // as times of day only.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm.ss a", Locale.US);
        try {
            long startTime = simpleDateFormat.parse(currentPoll.getStartTime()).getTime();
            long endTime = simpleDateFormat.parse(currentPoll.getEndTime()).getTime();
            long currentTimeMillis = simpleDateFormat.parse(currentTime).getTime();
            // A window crossing midnight, e.g. 10:00.00 PM to 02:00.00 AM, has its end moved one
            // day on; a current time of 01:00 AM is before the start, so it is moved one day too
            // and falls inside the window.
            if (startTime > endTime) {
                endTime = DateUtils.addDays(simpleDateFormat.parse(currentPoll.getEndTime()),1).getTime();
                if (currentTimeMillis < startTime) {
                    currentTimeMillis = DateUtils.addDays(simpleDateFormat.parse(currentTime), 1).getTime();
                }
            }

            // Both bounds are exclusive, and the date bounds are compared with the current time in
            // epoch seconds.
            if ((currentTimeMillis > startTime && currentTimeMillis < endTime) &&
                    ((calendar.getTimeInMillis()/1000) > currentPoll.getStartDate() && (calendar.getTimeInMillis()/1000) < currentPoll.getEndDate())) {
                return true;
            } else {
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only when one of the times does not parse, which counts as outside the window.
        return false;
    }

    /**
     * Returns whether the user may take the poll again: with earlier answers, only a "daily" poll
     * can qualify, and only on a later calendar day.
     */
    private boolean frequencyOk(long mostRecentAnswerTimestampInSeconds) {
        // E.g. a non-daily poll answered once (timestamp above 0) returns false here, while the
        // same poll with no answers falls through and returns true.
        if (mostRecentAnswerTimestampInSeconds > 0 && !currentPoll.getFrequency().equalsIgnoreCase("daily")) return false;

        // The stored timestamp is in seconds, so it is turned into milliseconds; with 0 this is
        // the epoch, which is never today, so a daily poll with no answers passes.
        Date lastTimeUserTookTheSurvey = new Date(mostRecentAnswerTimestampInSeconds * 1000);
        Calendar calendar = Calendar.getInstance();
        Date currentDateAndTime = calendar.getTime();

        if (currentPoll.getFrequency().equalsIgnoreCase("daily")) {
            // E.g. a daily poll last answered yesterday evening passes, while one answered this
            // morning fails until midnight.
            if (!DateUtils.isSameDay(currentDateAndTime, lastTimeUserTookTheSurvey) && currentDateAndTime.after(lastTimeUserTookTheSurvey)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    private void changeFragment() {
        // Once the poll has ended no question fragment may be pushed, which also covers posted
        // calls that arrive after the end view is shown.
        if (!pollEnd) {
            PollingQuestion currentQuestion = currentPollQuestions.get(currentQuestionNumber);
            // The grey button stands in for next until the question has an answer; updateAnswer
            // swaps them when the fragment reports one.
            nextButton.setVisibility(View.GONE);
            greyButton.setVisibility(View.VISIBLE);

            PollingUserAnswer answerForCurrentQuestion = userAnswerDocuments.get(currentQuestion.getQuestionKey());

            // The answer type picks the fragment class; "input_text" and "text" share one fragment
            // and pass the type on so it can tell them apart.
            switch (currentQuestion.getAnswerType()) {
                case "input_text":
                    fragment = new PollingInputTextFragment(currentPoll.getSurveyId(), currentQuestion, answerForCurrentQuestion, nextButtonCallback, "input_text");
                    break;
                case "text":
                    fragment = new PollingInputTextFragment(currentPoll.getSurveyId(), currentQuestion, answerForCurrentQuestion, nextButtonCallback, "text");
                    break;
                case "radio":
                    fragment = new PollingRadioFragment(currentPoll.getSurveyId(), currentQuestion, answerForCurrentQuestion, nextButtonCallback);
                    break;
                case "checkbox":
                    fragment = new PollingCheckBoxFragment(currentPoll.getSurveyId(), currentQuestion, answerForCurrentQuestion, nextButtonCallback);
                    break;
                case "digital_signature":
                    fragment = new PollingSignatureFragment(currentPoll.getSurveyId(), currentQuestion, answerForCurrentQuestion, nextButtonCallback);
                    break;
                case "star_rating":
                    fragment = new PollingStarRatingFragment(currentPoll.getSurveyId(), currentQuestion, answerForCurrentQuestion, nextButtonCallback);
                    break;

            }
            // Each question is added to the back stack, so super.onBackPressed in onBackPressed
            // pops back to the previous question's fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.polling_fragment_view, fragment, fragment.getTAG())
                    .addToBackStack(fragment.getTAG())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closing directly is allowed once the poll has ended or while still on the first
        // question; otherwise the up button asks for confirmation first.
        if (pollEnd || currentQuestionNumber == 0) {
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            if (!pollEnd) {
                CustomCancelDialog box = new CustomCancelDialog(this, 700);
                box.setOnYesNoClickCallBack(this);
                alertDialog = box.build();
                alertDialog.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The index, buttons and progress are stepped back here, and super.onBackPressed then pops
        // the matching fragment, keeping both in step.
        if (pollEnd || currentQuestionNumber == 0) {
            finish();
        } else {
            currentQuestionNumber--;

            // The previous question is shown with next enabled, so the user can move forward again
            // without changing its answer.
            nextButton.setVisibility(View.VISIBLE);
            greyButton.setVisibility(View.GONE);

            if (currentQuestionNumber == 0) {
                previousButton.setVisibility(View.GONE);
            }
            else if (currentQuestionNumber == currentPollQuestions.size() - 2) {
                nextButton.setText("Next");
                greyButton.setText("Next");
            }

            progressBar.setProgress(progressBar.getProgress() - progressPercentPerQuestion);
        }

        super.onBackPressed();
    }

    @Override
    public void onYesNoClick(int requestCode, int whichOne) {
        alertDialog.dismiss();
        // Choice 1 confirms leaving and closes the screen; choice 0 only closes the dialog and
        // keeps the poll open.
        switch (whichOne) {
            case 0:

                break;
            case 1:
                finish();
                break;
        }
    }

    @Override
    public void updateAnswer(String questionKey, @Nullable PollingUserAnswer userAnswer) {
        if (userAnswer == null) {
            nextButton.setVisibility(View.GONE);
            greyButton.setVisibility(View.VISIBLE);
            userAnswerDocuments.remove(questionKey);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            greyButton.setVisibility(View.GONE);
            userAnswerDocuments.put(questionKey, userAnswer);
        }
    }
}
