/*
 * Shows a promotional screen. The fragment inflates its layout, fills an image view with a looping
 * two-frame cross-fading slideshow chosen by screen orientation, and wires one button to an email
 * chooser and another to the phone dialer. The host activity is captured in onAttach, with
 * getActivity as a fallback in onCreate. It must be set before onCreateView, because
 * updateBackground and getBackgroundDrawable reach the window manager and application context
 * through it. Views are looked up in onCreateView and their click listeners are attached later in
 * onViewCreated, so both steps depend on the layout containing the three ids.
 */
package com.jalralor.showcase.ui1.powerbyeshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.utils.LandscapeHelper;

public class PowerByEshowFragment extends Fragment {
    /**
     * Host activity, read during view creation for display metrics and orientation, so it has to
     * be non-null by the time onCreateView runs.
     */
    private Activity activity;
    private ImageView imageView;

    private boolean isTablet = false;
    private Button buttonEmail;
    private Button buttonPhone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept here; any other context leaves the field null for
        // onCreate to fill from getActivity.
        if (context instanceof Activity){
            this.activity =(Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_power_by_eshow, container, false);
        imageView = (ImageView) view.findViewById(R.id.imageView_fragment_power_by_eshow);
        buttonEmail = (Button) view.findViewById(R.id.button_email_fragment_power_by_eshow);
        buttonPhone = (Button) view.findViewById(R.id.button_phone_call_fragment_power_by_eshow);

        // Runs only after imageView is assigned, since it sets the image view's size, scale type
        // and drawable.
        updateBackground();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buttonEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with an EXTRA_EMAIL array pre-fills the recipient list, and the
                // chooser lets the user pick which app sends the message.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"sales@vendor.example"});
                startActivity(Intent.createChooser(emailIntent, ""));
            }
        });
        buttonPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                final Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:5550100100"));
                startActivity(intent);
            }
        });
    }

    // helper methods

    private void updateBackground() {
        // Sizes the image view from the display's pixel metrics, chooses a scale type by
        // orientation, and sets the animated drawable built by getBackgroundDrawable.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;

        float portraitWidthScaleFactor = screenWidth / screenWidth;
        float portraitHeightScaleFactor = screenHeight / screenHeight;
        float scaleFactor = (portraitHeightScaleFactor < portraitWidthScaleFactor) ? portraitHeightScaleFactor : portraitWidthScaleFactor;

        int newWidth = (int) (screenWidth * scaleFactor);
        int newHeight = (int) (screenHeight * scaleFactor);
        // RelativeLayout.LayoutParams replaces any existing params, so the image view's parent in
        // the layout is expected to be a RelativeLayout.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));

        // Landscape uses FIT_CENTER so the whole promo image stays visible, possibly with empty
        // bands; portrait uses CENTER_CROP so the view is filled and the edges are cut off.
        if (LandscapeHelper.isLandscape(activity.getApplicationContext())) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Gives accessibility services a text version of the promotional content that the images
        // show.
        imageView.setContentDescription("Vendor mobile app features overview: multi-event app, " +
                "View interactive floor plans, real-time sync and push notifications, client and " +
                "event branding, comprehensive advertising, search exhibitors sessions and speakers, " +
                "my planner, session rating and evaluation, email speakers and exhibitors, schedule " +
                "at a glance, social media-twitter, and much much more. For information contact " +
                "555 010 0100 or sales@vendor.example visit www.vendor.example");
        AnimationDrawable bgAnimation = getBackgroundDrawable();
        imageView.setImageDrawable(bgAnimation);
    }

    /**
     * Builds the slideshow. It decodes the two images for the current orientation, wraps each
     * bitmap that decoded in a drawable, and adds them as frames in an order and with durations
     * that depend on orientation.
     */
    private AnimationDrawable getBackgroundDrawable() {
        AnimationDrawable animation = new AnimationDrawable();
        Bitmap bmp1, bmp2;

        if (LandscapeHelper.isLandscape(activity.getApplicationContext())) {
            bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.promo_l1);
            bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.promo_l2);
        } else {
            bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.promo_p1);
            bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.promo_p2);
        }

        BitmapDrawable bd1 = null, bd2 = null;
        // decodeResource returns null when a resource can't be decoded; such an image is left out,
        // so the animation may end up with one frame or none.
        if (bmp1 != null) {
            bd1 = new BitmapDrawable(getResources(), bmp1);
        }
        if (bmp2 != null) {
            bd2 = new BitmapDrawable(getResources(), bmp2);
        }
        // animate and fade frames for landscape and portrait
        if (LandscapeHelper.isLandscape(activity.getApplicationContext())) {
            // Landscape shows the second image for SLIDE_DURATION_1 (8000 ms) and then the first
            // for SLIDE_DURATION_2 (2500 ms). Portrait reverses this: the first image for 2500 ms,
            // then the second for 8000 ms, so either cycle lasts 10.5 s.
            if (bd2 != null) {
                animation.addFrame(bd2, SLIDE_DURATION_1);
            }
            if (bd1 != null) {
                animation.addFrame(bd1, SLIDE_DURATION_2);
            }
        } else {
            if (bd1 != null) {
                animation.addFrame(bd1, SLIDE_DURATION_2);
            }

            if (bd2 != null) {
                animation.addFrame(bd2, SLIDE_DURATION_1);
            }
        }

        animation.stop();

        // Each frame fades in and out over 1000 ms, and setOneShot(false) makes the cycle repeat
        // instead of stopping on the last frame.
        animation.setEnterFadeDuration(1000);
        animation.setExitFadeDuration(1000);
        animation.setOneShot(false);
        animation.start();
        return animation;
    }

    // fields

    private static final int SLIDE_DURATION_1 = 8000;
    /**
     * Frame durations in milliseconds; getBackgroundDrawable uses them as the long and short
     * frames.
     */
    private static final int SLIDE_DURATION_2 = 2500;
}
