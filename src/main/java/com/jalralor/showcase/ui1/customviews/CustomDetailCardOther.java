/*
 * A card view that inflates a layout holding a header, a list and a pill row, and fills them in
 * one call. loadSurveyAndPills sets the header and hides the card when both inputs are empty.
 * Otherwise it shows the pills and lists only the surveys that no pill already covers. The view
 * references are looked up once at construction, so every constructor runs initializeViews before
 * any load call can use them.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.ui1.detail.adapters.SurveyAdapter;
import com.jalralor.showcase.ui1.session.SessionPillFeature;

import java.util.ArrayList;
import java.util.List;

public class CustomDetailCardOther extends LinearLayout {

    private Context context;
    private CustomDetailCardHeader customDetailCardHeader;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView errorMessageTextView;
    private CustomPillView sessionPillView;

    private boolean hideIfEmpty = true;
    private RecyclerView.Adapter cachedAdapter = null;

    public CustomDetailCardOther(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomDetailCardOther(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomDetailCardOther(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Shared by all three constructors; the layout is attached to this view during inflation,
     * which is why the findViewById calls right after it resolve inside this card.
     */
    private void initializeViews(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v6_custom_survey_question_w_pill, this, true);

        customDetailCardHeader  = findViewById(R.id.cv_c_header);
        recyclerView            = findViewById(R.id.rv_cv_c_recycler_view);
        progressBar             = findViewById(R.id.pb_cv_c_progress_bar);
        errorMessageTextView    = findViewById(R.id.tv_cv_c_error);
        sessionPillView    = findViewById(R.id.cv_pills);
    }

    /**
     * Both lists must be non-null because their sizes are read directly. A fresh layout manager
     * and adapter are installed on every call, replacing whatever the list showed before.
     */
    public void loadSurveyAndPills(Activity activity, String header, List<Survey> surveys, List<SessionPillFeature.Pill> pills) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        // The card is hidden only when both lists are empty; with surveys but no pills, the pill
        // row is still made visible with an empty list.
        if(surveys.size() == 0 && pills.size() == 0) {
            if(hideIfEmpty)
                setVisibility(View.GONE);
        } else {

            // Surveys already shown as a pill are left out of the list
            List<Survey> tempSurvey = new ArrayList<>();

            for(Survey survey : surveys) {
                boolean found = false;
                for (SessionPillFeature.Pill pill : pills) {
                    // Matching ignores case, so a pill headed "Feedback" removes a survey titled
                    // "feedback"; each survey is checked against the pills until the first match.
                    if (pill.getHeader().equalsIgnoreCase(survey.getTitle())) {
                        found = true;
                        break;
                    }
                }

                if(!found) {
                    tempSurvey.add(survey);
                }
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            SurveyAdapter surveyAdapter = new SurveyAdapter();
            recyclerView.setAdapter(surveyAdapter);
            surveyAdapter.updateData(tempSurvey);

            sessionPillView.setChips(activity, pills, 2);
            sessionPillView.setVisibility(View.VISIBLE);
        }
    }
}
