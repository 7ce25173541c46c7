/*
 * Card for one event listing. bind fills the logo, name, date and location from an Event. It also
 * sets the download button according to two checks: whether the show's main database file exists
 * locally, and whether that show is the one currently stored in KeyKeeper. The button is exposed
 * so the host screen can attach the download or load action.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.TextViewUtilsKt;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CustomShowInfoView extends LinearLayout {

    private ImageView showLogoImageView;
    private TextView eventNameTextView;
    private TextView eventDayTextView;
    private TextView eventLocationTextView;
    private MaterialButton downloadButton;
    private Context context;

    public CustomShowInfoView(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomShowInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomShowInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    /**
     * Keeps the context for the Folder lookup in bind. The layout is attached to this view so the
     * child lookups that follow succeed.
     */
    private void initializeViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_view_v6_show_info,this,true);
        showLogoImageView = findViewById(R.id.cv_iv_show_logo);
        eventNameTextView = findViewById(R.id.cv_tv_event_name_tv);
        eventDayTextView = findViewById(R.id.cv_tv_event_day_time_tv);
        eventLocationTextView = findViewById(R.id.cv_tv_event_location_tv);
        downloadButton = findViewById(R.id.cv_download_mb);
    }

    public MaterialButton getDownloadButton() {
        return downloadButton;
    }

    /**
     * Picasso loads the logo asynchronously, so the image may appear after bind returns.
     */
    public void bind(Activity activity, Event event){

        Picasso.get().load(event.getImageUrl(activity)).into(showLogoImageView);

        TextViewUtilsKt.displayIfNotNull(event.getShowName(),eventNameTextView);

        TextViewUtilsKt.displayIfNotNull(event.getDisplayDate(),eventDayTextView);

        TextViewUtilsKt.displayIfNotNull(event.getDisplayLocation(),eventLocationTextView);

        // The path is the show's folder, resolved by Folder from the client and show keys, plus a
        // fixed database file name. Whether that file exists decides which of the button's three
        // states applies.
        String mainDbString = Folder.getInstance(context).findShowFolderById(event.getClientKey(),event.getShowKey()) + "/eshowMainDBiOS7.sqlite";
        File mainDb = new File(mainDbString);

        if(mainDb.exists()) {
            // For the current show, the click listener is removed and the button is disabled, so
            // it reads as a label. Only this branch disables the button, and only the missing-file
            // branch sets a white background. A view bound again therefore keeps whatever an
            // earlier call set for those two properties.
            if (KeyKeeper.getInstance(getContext()).getShowKey().equals(event.getShowKey())) {
                downloadButton.setOnClickListener(null);
                downloadButton.setText("Current");
                downloadButton.setContentDescription("Download Button (Current)");
                downloadButton.setEnabled(false);
            } else {
                downloadButton.setText("Load");
                downloadButton.setContentDescription("Load Button");
            }

        } else {
            downloadButton.setText("Download");
            downloadButton.setContentDescription("Download Button");
            downloadButton.setBackgroundColor(Color.WHITE);
        }
    }

    public void setDownloadButtonVisibility(boolean shouldShow){
        if(shouldShow){
            downloadButton.setVisibility(VISIBLE);
        }else{
            downloadButton.setVisibility(GONE);
        }
    }

}
