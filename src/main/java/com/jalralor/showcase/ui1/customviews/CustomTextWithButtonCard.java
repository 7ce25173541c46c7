/*
 * Card with a header, a line of text and one themed button, reused for two purposes.
 * setCeCreditContent makes it a CE credit toggle. The button sends an add or remove request to the
 * server on a background thread, mirrors the result in the local itinerary table, then updates the
 * text on the UI thread. creditCollected holds the state between clicks. setQandA instead makes it
 * a question preview that opens the full question list.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.QuestionAnswers.QuestionObject;
import com.jalralor.showcase.ui1.QuestionAnswers.QuestionsInfoObject;
import com.jalralor.showcase.ui1.QuestionAnswers.SpeakerQuestionsActivity;
import com.jalralor.showcase.ui1.dialogs.CustomErrorDialog;
import com.jalralor.showcase.utils.AnimationUtils;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.WebServices;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomTextWithButtonCard extends LinearLayout {

    private TextView textView;
    private MaterialButton button;
    private CustomDetailCardHeader title;
    /**
     * True while the credit counts as earned. setCeCreditContent sets it from the caller, and it
     * flips only after the server call and the database write both succeed.
     */
    private boolean creditCollected;

    public CustomTextWithButtonCard(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomTextWithButtonCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomTextWithButtonCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_view_text_with_button,this,true);
        textView = findViewById(R.id.cv_twb_text_view);
        button = findViewById(R.id.cv_twb_button);
        title = findViewById(R.id.cv_twb_header);
        // Wrapping and mutating give this button its own drawable state. Tinting it with the theme
        // colour then does not recolour other views that share the same background resource.
        Drawable drawable = DrawableCompat.wrap(button.getBackground());
        drawable.mutate();
        DrawableCompat.setTint(drawable, Theme.getInstance(context).getThemeColorTop());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // Text colour is chosen for contrast with the theme colour just applied to the button
        // background.
        if (ColorUtilsKt.isColorDark(Theme.getInstance(context).getThemeColorTop())) {
            button.setTextColor(Color.WHITE);
        } else {
            button.setTextColor(Color.BLACK);
        }
    }

    /**
     * ceCredits is printed as a float, so 2 reads as 2.0, giving "Earn 2.0 CE Credit(s)" or "2.0
     * CE Credit(s) earned". endDateString is parsed only when the button is clicked, not here.
     */
    public void setCeCreditContent(Activity activity, String sessionKey, float ceCredits, boolean isCredited, String endDateString){
        title.getHeaderTextView().setText("CE Credit");
        creditCollected = isCredited;
        if(creditCollected) {
            textView.setTextColor(Color.GREEN);
            textView.setText(ceCredits + " CE Credit(s) earned");
            button.setText("Remove Credit");

        } else {
            textView.setTextColor(Color.BLACK);
            textView.setText("Earn "+ ceCredits + " CE Credit(s)");
            button.setText("Get Credit");
        }

        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
        button.setOnClickListener((v) -> {

            Date endDate = Formatter.convertStringToDate(endDateString);

            // credits can only be changed once the session is over
            if(System.currentTimeMillis() > endDate.getTime()) {
                AnimationUtils.bounceIn(textView, getContext());
                // The action follows the state at click time: earned means remove, not earned
                // means add.
                String action = creditCollected ? "remove" : "add";
                new Thread(() -> {

                    // A GET request built from the server base, the user's badge ID, the show key,
                    // the session key and the action. The reply must be a JSON object with CE_KEY
                    // and CE_CREDIT fields, or a JSONException ends the attempt.
                    String url = WebServices.getInstance(activity.getApplicationContext()).getServer() + "/webservices/eshow/api_method.cfc?" +
                            "method=manageCECredits&badge_Id=" + keyKeeper.getUserBadgeID() +
                            "&event=" + keyKeeper.getShowKey() +
                            "&session_id=" + sessionKey +
                            "&action=" + action;

                    String returnString;
                    Server server = new Server();
                    try {
                        returnString = server.run(url);

                        JSONObject returnData = new JSONObject(returnString);
                        String ceKey = returnData.getString("CE_KEY");
                        String creditValue = returnData.getString("CE_CREDIT").trim();

                        String sql = "";
                        // Remove deletes the itinerary row keyed by the CE_KEY the server
                        // returned. Add inserts or replaces a row with that key.
                        if (creditCollected) {
                            sql = "DELETE from USER_DB.net_itinerary where key_id = " + DatabaseUtils.sqlEscapeString(ceKey);
                        } else {
                            // The parsed value is discarded. The call makes a non-numeric
                            // CE_CREDIT throw NumberFormatException and stop the attempt before
                            // creditValue, which goes into the SQL unquoted, is used.
                            Double.parseDouble(creditValue);
                            // Stored in whole seconds, so 5,432 ms since the epoch becomes 5. The
                            // same value fills both updated and create_date.
                            String date = String.valueOf(System.currentTimeMillis()/1000);
                            sql = "Insert or Replace into USER_DB.net_itinerary (key_id, client_id, show_id, link_key, type, active, updated, sub_type, create_date, confirmed, ce_credits, isConDetailCECredit)" +
                                    " values (" + DatabaseUtils.sqlEscapeString(ceKey) + ", " + DatabaseUtils.sqlEscapeString(String.valueOf(keyKeeper.getClientKey())) + ", " + DatabaseUtils.sqlEscapeString(String.valueOf(keyKeeper.getShowKey())) + ", " + DatabaseUtils.sqlEscapeString(String.valueOf(sessionKey)) + ", 656, 1, '" + date + "', 1, '" + date + "', 0, " + creditValue + ", 'true' )";
                        }
                        DatabaseHelper.getInstance(activity.getApplicationContext()).dbaExecutor(sql, true);
                    } catch (IOException | JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    creditCollected = !creditCollected;

                    // View changes must run on the UI thread. This block repeats the two display
                    // states set at the top of setCeCreditContent.
                    activity.runOnUiThread(() -> {
                        if(creditCollected) {
                            textView.setTextColor(Color.GREEN);
                            textView.setText(ceCredits + " CE Credit(s) earned");
                            button.setText("Remove Credit");

                        } else {
                            textView.setTextColor(Color.BLACK);
                            textView.setText("Earn "+ ceCredits + " CE Credit(s)");
                            button.setText("Get Credit");

                        }
                    });
                }).start();
            } else {
                // Clicks before the session's end time only show this dialog and send nothing.
                CustomErrorDialog errorDialog = new CustomErrorDialog(activity, "Credits Not Added", "You can only earn credits after the session has ended");
                errorDialog.show();
            }
        });
    }

    /**
     * Hides the whole card when there is no info or no question list. Otherwise the preview shows
     * the first question that is active, currently being answered and not yet answered. If none
     * matches, the text is set to an empty string and the card stays visible.
     */
    public void setQandA(Activity activity, QuestionsInfoObject questionsInfo, ArrayList<String> speakers, String sessionName){

        if(questionsInfo == null || questionsInfo.getQuestionObjects() == null){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            title.getHeaderTextView().setText("Q and A");
            String displayQuestion = "";
            for(QuestionObject questionObject: questionsInfo.getQuestionObjects()){
                if(questionObject.isActive() && questionObject.isCurrentlyBeingAnswered() && !questionObject.isAnswered()){
                    displayQuestion = questionObject.getQuestion();
                    break;
                }
            }
            textView.setText(displayQuestion);
            button.setText("View All");
            button.setOnClickListener((v)->{
                Intent intent = new Intent(activity, SpeakerQuestionsActivity.class);
                // The whole QuestionsInfoObject travels as a Gson JSON string, so
                // SpeakerQuestionsActivity must read it back with the same field layout.
                intent.putExtra("INFO_AND_QUESTIONS_JSON", new Gson().toJson(questionsInfo));
                intent.putStringArrayListExtra("SPEAKER_NAMES", speakers);
                intent.putExtra("CURRENT_SESSION_TITLE", sessionName);
                activity.startActivity(intent);
            });
        }
    }
}
