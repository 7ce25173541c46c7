/*
 * A status label for game points that starts hidden and becomes visible once setContent receives
 * one of the three state constants; each state has its own text, and two of them also set their
 * own text colour.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.utils.AnimationUtils;

public class CustomGamingPointsButton extends LinearLayout {

    public static final int POINTS_COLLECTED = 0;
    public static final int POINTS_NOT_COLLECTED = 1;
    public static final int GAME_FINISHED = 2;

    /**
     * Holds this view so the anonymous Runnable in setButtonVisible can refer to it.
     */
    private CustomGamingPointsButton layout = this;

    private TextView textView;

    public CustomGamingPointsButton(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomGamingPointsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomGamingPointsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }


    private void initializeViews (Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_button_gaming_points, this, true );

        setVisibility(View.GONE);
        textView = findViewById(R.id.gaming_button_text_view);

    }

    /**
     * Any state other than the three constants changes nothing, so a view that is still hidden
     * stays hidden. GAME_FINISHED sets no colour, so the text keeps the colour from an earlier
     * call, or the layout's default.
     */
    public void setContent ( Activity activity, int state){
        if ( state == POINTS_COLLECTED){
            textView.setText("Points Collected");
            textView.setTextColor(getResources().getColor(R.color.event_color_03));
            setButtonVisible(activity);
        }
        else if ( state == POINTS_NOT_COLLECTED){
            textView.setText("Earn Game Points");
            textView.setTextColor(getResources().getColor(R.color.blue));
            setButtonVisible(activity);
        }
        else if ( state == GAME_FINISHED){
            textView.setText("Game Has Ended");
            setButtonVisible(activity);
        }
    }

    public void bounceTextView (){
        AnimationUtils.bounceIn(textView, getContext());
    }

    /**
     * Visibility goes through runOnUiThread, which runs the task immediately when the caller is
     * already on the UI thread and queues it otherwise.
     */
    private void setButtonVisible (Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(View.VISIBLE);
            }
        });
    }

}
