/*
 * Shows a map image in a pannable, zoomable PinView, with the label in a header card and one pin
 * at the given image coordinates. The constructor stores the values. onCreateView inflates the
 * layout and looks up the views, and onViewCreated fills them, so the view fields are only valid
 * from onCreateView onward. The host Activity reference is cached in onAttach, with getActivity as
 * a fallback in onCreate.
 */
package com.jalralor.showcase.locationfinder;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.jalralor.showcase.R;
import com.jalralor.showcase.demo.navc.DemoPinClickView;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardHeader;

import java.io.File;

public class PinDropFragment extends BottomNavLinkedFragment {

    /**
     * Set in onAttach when the context is an Activity, otherwise filled from getActivity in
     * onCreate.
     */
    private Activity activity;

    private final File mapFile;
    private final String label;
    /**
     * Boxed Floats; they are unboxed into a PointF in onViewCreated, so they must be non-null by
     * then.
     */
    private final Float pointX;
    private final Float pointY;
    private CustomDetailCardHeader customDetailCardHeader;
    private ProgressBar progressBar;
    private PinView pinView;
    private DemoPinClickView demoPinClickView;
    private boolean isPinSelected = false;

    public PinDropFragment(File mapFile, String label, Float pointX, Float pointY) {
        this.mapFile = mapFile;
        this.label = label;
        this.pointX = pointX;
        this.pointY = pointY;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pin_drop, container, false);
        customDetailCardHeader = rootView.findViewById(R.id.cv_finder_header);
        progressBar = rootView.findViewById(R.id.pb_finder);
        pinView = rootView.findViewById(R.id.pin_view);
        demoPinClickView = rootView.findViewById(R.id.location_finder_cv);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Pin View start
        pinView.setVisibility(View.VISIBLE);
        pinView.setPanEnabled(true);
        pinView.setZoomEnabled(true);

        customDetailCardHeader.getHeaderTextView().setText(label);

        // mapFile must be non-null here, since its path is read directly to build the image
        // source.
        pinView.setImage(ImageSource.uri(mapFile.getPath()));
        PointF pinPoint = new PointF(pointX, pointY);
        // Uses room key "0" as a PIN. PinView turns any earlier pin into a dot in its shared
        // static map, so pins from earlier screens can show up as dots unless PinView.resetPins is
        // called.
        pinView.setPin(pinPoint, "0", PinView.PIN);
    }
}
