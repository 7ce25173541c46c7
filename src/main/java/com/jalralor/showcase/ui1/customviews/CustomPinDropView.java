/*
 * Shows a floor map with a pin inside a card, plus a header button that opens PinDropActivity for
 * the same map. The constructors inflate the layout and look up the child views. setContent then
 * fills them from a SessionRoomFinderObj, keeps the pin point in pointF and wires every listener.
 * The map starts locked against pan and zoom. Tapping the map, the padlock icon or its caption
 * toggles that lock through lockUnlockPinView, which keeps the lock state on the map view itself.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalralor.showcase.R;
import com.jalralor.showcase.locationfinder.PinDropActivity;
import com.jalralor.showcase.locationfinder.PinView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Objects;

public class CustomPinDropView extends LinearLayout {

    private PinView pinView;
    private ImageView lockIcon;
    private TextView lockText;
    private FloatingActionButton centerPinButton;
    private CustomDetailCardHeader customDetailCardHeader;
    private ProgressBar progressBar;
    /**
     * Pin point from the last setContent call. The ready, centre-button and re-lock animations all
     * centre on it, so it stays null until setContent runs.
     */
    private PointF pointF;

    public CustomPinDropView(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomPinDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomPinDropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    /**
     * Shared by all three constructors. Attaching the inflated layout to this view (third argument
     * true) lets the findViewById calls that follow find its children.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_view_pin_drop,this,true);

        customDetailCardHeader = findViewById(R.id.cv_finder_header);
        pinView = findViewById(R.id.pin_view);
        progressBar = findViewById(R.id.pb_finder);
        lockIcon = findViewById(R.id.location_finder_lock_icon);
        lockText = findViewById(R.id.location_finder_lock_text);
        centerPinButton = findViewById(R.id.center_pin_button);
    }

    /**
     * Must run before any click or image callback here can fire, since those read pointF and the
     * views set up below. Calling it again replaces each listener, because every setter keeps just
     * one.
     */
    public void setContent(Activity activity, SessionRoomFinderObj sessionRoomFinderObj){
        pointF = sessionRoomFinderObj.getPinLocation();

        customDetailCardHeader.getHeaderTextView().setText(sessionRoomFinderObj.getLabel());
        customDetailCardHeader.getHeaderImageView().setVisibility(View.VISIBLE);
        customDetailCardHeader.getHeaderImageButton().setVisibility(View.VISIBLE);
        customDetailCardHeader.getHeaderImageView().setVisibility(View.GONE);
        Picasso.get().load(R.drawable.detail_power_tool_expand).into(customDetailCardHeader.getHeaderImageButton());
        // The expand button hands the map file, label and pin to PinDropActivity. The PointF is
        // split into two float extras, pointF_X and pointF_Y, which the receiving screen has to
        // read under those keys.
        customDetailCardHeader.getHeaderImageButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, PinDropActivity.class);
                i.putExtra("mapFile",sessionRoomFinderObj.getMapFile());
                i.putExtra("label",sessionRoomFinderObj.getLabel());
                i.putExtra("pointF_X",sessionRoomFinderObj.getPinLocation().x);
                i.putExtra("pointF_Y",sessionRoomFinderObj.getPinLocation().y);
                activity.startActivity(i);
            }
        });
        // Starts locked, matching the locked branch of lockUnlockPinView, so the first tap
        // unlocks.
        pinView.setPanEnabled(false);
        pinView.setZoomEnabled(false);
        lockIcon.setImageResource(R.drawable.padlock_locked);
        lockIcon.setVisibility(View.VISIBLE);
        lockText.setText("Panning disabled. Click to enable");
        lockText.setVisibility(View.VISIBLE);
        // The centre button is hidden here, and nothing in this class shows it again. Its listener
        // zooms to scale 0.5 on the pin over 1500 ms, and touch cannot interrupt the animation.
        centerPinButton.hide();
        centerPinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Objects.requireNonNull(pinView.animateScaleAndCenter(0.5f, pointF))
                        .withDuration(1500)
                        .withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD)
                        .withInterruptible(false)
                        .start();
            }
        });

        // The map is loaded from the file's path. The progress bar is hidden as soon as loading is
        // requested, not when the image finishes.
        pinView.setImage(ImageSource.uri(sessionRoomFinderObj.getMapFile().getPath()));
        progressBar.setVisibility(View.GONE);

        pinView.setPin(pointF, "0", 2);
        pinView.setVisibility(View.VISIBLE);

        // Only onReady acts. Once the image is ready it animates to scale 0.45 centred on the pin,
        // with no duration set, so the library default applies. The other callbacks do nothing.
        pinView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public  void  onReady() {
                Objects.requireNonNull(pinView.animateScaleAndCenter(0.45f, pointF))
                        .withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD)
                        .withInterruptible(false)
                        .start();
            }

            @Override
            public void onImageLoaded() {

            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {

            }

            @Override
            public void onTileLoadError(Exception e) {

            }

            @Override
            public void onPreviewReleased() {

            }
        });

        pinView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                lockUnlockPinView();
            }
        });

        lockIcon.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                lockUnlockPinView();
            }
        });

        lockText.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                lockUnlockPinView();
            }
        });
    }

    /**
     * Pan and zoom are always switched together, and isPanEnabled serves as the lock flag. Locking
     * also springs back to scale 0.5 on the pin over 500 ms. Unlocking leaves the current view
     * where it is.
     */
    private void lockUnlockPinView(){
        if(pinView.isPanEnabled()){
            pinView.setPanEnabled(false);
            pinView.setZoomEnabled(false);
            lockIcon.setImageResource(R.drawable.padlock_locked);
            lockText.setText("Panning disabled. Click to enable");
            Objects.requireNonNull(pinView.animateScaleAndCenter(0.5f, pointF))
                    .withDuration(500)
                    .withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD)
                    .withInterruptible(false)
                    .start();
        }else{
            pinView.setPanEnabled(true);
            pinView.setZoomEnabled(true);
            lockIcon.setImageResource(R.drawable.padlock_unlocked);
            lockText.setText("Panning enabled. Click to disable");
        }
    }

    /**
     * setContent also hides this bar, so a bar shown before setContent is hidden once the map is
     * requested.
     */
    public void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Holder for what setContent reads. The map file and pin location must be set, since
     * setContent dereferences both directly.
     */
    public static class SessionRoomFinderObj {
        private String label;
        private File mapFile;
        private PointF pinLocation;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public File getMapFile() {
            return mapFile;
        }

        public void setMapFile(File mapFile) {
            this.mapFile = mapFile;
        }

        public PointF getPinLocation() {
            return pinLocation;
        }

        public void setPinLocation(PointF pinLocation) {
            this.pinLocation = pinLocation;
        }
    }
}
