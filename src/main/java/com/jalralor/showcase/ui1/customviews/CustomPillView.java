/*
 * Renders a session's pills as Material chips. In list mode the chips form one horizontal row and
 * ignore taps; in detail mode they are grouped under bold header text, and each chip opens a
 * prefiltered session list for its key. setChips chooses the orientation and grouping, and
 * addPillsToView builds and appends one chip at a time.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.prefiltered.PrefilteredSessionsListActivity;
import com.jalralor.showcase.ui1.session.SessionPillFeature;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.chip.Chip;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomPillView extends LinearLayout {

    public static final int SESSION_LIST = 1;
    public static final int SESSION_DETAIL = 2;

    private Activity activity;
    private Context context;

    public CustomPillView(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomPillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }


    public CustomPillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    private void initializeViews (Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_view_v6_pills, this, true );

    }

    // display type 1 == session list, 2 == session detail
    public void setChips (Activity activity, List<SessionPillFeature.Pill> pills, int displayType){

        // Stored for the chip click handlers, which read this field at tap time, so they use the
        // activity from the most recent setChips call.
        this.activity = activity;

        // distinct headers, only used by the session detail layout
        Set<String> headers = new HashSet<String>();

        // Views are only appended and nothing here removes earlier children, so a second setChips
        // call adds a second set. A displayType other than the two constants adds nothing.
        if ( displayType == SESSION_LIST){
            setOrientation(LinearLayout.HORIZONTAL);
            for ( SessionPillFeature.Pill pill : pills){
                addPillsToView( pill, displayType);
            }
        }
        else if ( displayType == SESSION_DETAIL){

            setOrientation(LinearLayout.VERTICAL);
            for ( SessionPillFeature.Pill pill : pills){

                // Null headers are rewritten to the empty string on the pill objects themselves.
                // This keeps the equals check below from hitting null, and all headerless pills
                // form one untitled group.
                if ( pill.getHeader() == null){
                    pill.setHeader("");
                }

                headers.add(pill.getHeader());
            }



            // HashSet iteration order is unspecified, so groups need not follow the order of the
            // pills, though pills within a group keep list order. For example, pills A(Track),
            // B(null) and C(Track) give a Track title over A and C plus an untitled group holding
            // B, in either order.
            for( String header : headers){

                if ( !header.equals("")){
                    TextView headerTxt = new TextView(context);
                    headerTxt.setText(header);
                    headerTxt.setTextColor(Color.BLACK);
                    headerTxt.setTextSize(16);
                    headerTxt.setTypeface(null, Typeface.BOLD);
                    headerTxt.setPadding(0, 10, 0, 5);
                    addView(headerTxt);

                }

                // Each header rescans the whole list, so every pill is added exactly once, under
                // its own header.
                for ( SessionPillFeature.Pill pill : pills){
                    if ( pill.getHeader().equals(header)){
                        addPillsToView(pill, displayType);
                    }
                }
            }


        }

    }

    private void addPillsToView (SessionPillFeature.Pill pill, int displayType){
        Chip pillView = new Chip(context);
        pillView.setText(pill.getPill());
        pillView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        pillView.setTextStartPadding(50);
        pillView.setTextEndPadding(50);
        int color = pill.getPillColor();

        ColorStateList cs = ColorStateList.valueOf(color);

        pillView.setChipBackgroundColor(cs);

        // The text colour follows the background's darkness, white on dark and black otherwise, so
        // the label stays legible.
        if (ColorUtilsKt.isColorDark(color)) {
            pillView.setTextColor(Color.WHITE);

        }
        else{
            pillView.setTextColor(Color.BLACK);
        }

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins and text paddings are raw pixel values, so their visual size varies with
        // screen density.
        layoutParams.setMargins(0, 10, 30, 10);
        pillView.setLayoutParams(layoutParams);


        // In list mode the chip is made non-clickable, non-checkable and non-focusable, so it does
        // not react to taps.
        if ( displayType == SESSION_LIST){
            pillView.setClickable(false);
            pillView.setCheckable(false);
            pillView.setFocusable(false);
        }
        else if ( displayType == SESSION_DETAIL){
            // Tapping a detail chip opens the prefiltered list, titled with the pill text and
            // filtered by the pill's key, with the day selector shown and search and filtering
            // hidden.
            pillView.setOnClickListener(v -> {
                PrefilteredSessionsListActivity.PreFilteredSessionConfiguration configuration = new PrefilteredSessionsListActivity.PreFilteredSessionConfiguration();
                configuration.setDaySelectorVisible(true)
                        .setSearchBarVisible(false)
                        .setFilteringVisible(false)
                        .setTitle(pill.getPill());
                configuration.setFiltersKey(pill.getPillKey());

                PrefilteredSessionsListActivity.startPrefilteredSessionsListActivity(activity, configuration);
            });
        }

        addView(pillView);
    }

}
