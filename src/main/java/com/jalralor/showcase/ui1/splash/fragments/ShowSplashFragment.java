/*
 * Runs a splash screen that prepares location-based notifications, then offers a tutorial or a
 * move on to the home screen. On creation it reattaches the show database and checks the geofence
 * notification setting together with the location permission this Android version needs. It then
 * either registers geofences, removes them, or opens a permission dialog. The view shows an
 * endlessly looping, fading animation built from splash images in the current show folder, and
 * titles read from the database become its content description. A repeating timer bounces the
 * start button every five seconds until the view is destroyed, and returning from the app's
 * settings screen rechecks the permission.
 */
package com.jalralor.showcase.ui1.splash.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.pushnotifications.GeofenceSetUp;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.home.HomeActivity;
import com.jalralor.showcase.ui1.tutorial.TutorialActivity;
import com.jalralor.showcase.utils.AnimationUtils;
import com.google.android.material.button.MaterialButton;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowSplashFragment extends Fragment {
    /**
     * Arguments key for a boolean; when it is absent, isTablet stays false and the phone images
     * are used.
     */
    public static final String ARG_IS_TABLET = "ARG_IS_TABLET";
    /**
     * Request code that startActivityForResult sends to the settings screen; onActivityResult
     * reacts only to this value.
     */
    private static final int LAUNCH_APPLICATION_DETAILS_SETTINGS = 1;
    /**
     * Preferences key in the "GLOBAL" file; true (the default) lets the location dialogs appear,
     * and false suppresses them from then on.
     */
    private static final String LOCATION_PERMISSION = "LOCATION_PERMISSION";
    /**
     * Selects the SPLASH_L_ image set when true and SPLASH_P_ when false.
     */
    private boolean isTablet = false;
    /**
     * Host activity, saved in onAttach and used for contexts, resources, window metrics and
     * finishing the splash.
     */
    private Activity activity;
    private GeofenceSetUp geofenceSetUp;
    private RxPermissions rxPermissions;
    private ImageView showSplashImage;
    /**
     * Kept in a field so onDestroyView can cancel the repeating bounce.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onAttach(@NonNull Context context) {
        // Only an Activity context is stored; onCreate falls back to getActivity() when this left
        // the field null.
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (activity == null)
            activity = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments bundle the phone layout default applies.
            isTablet = bundle.getBoolean(ARG_IS_TABLET);
        }

        // set up permissions for all future requests for this fragment
        rxPermissions = new RxPermissions(this);

        // set up a geofence helper, for later use
        geofenceSetUp = new GeofenceSetUp(activity);

        // reattach the show database
        DatabaseHelper.getInstance(activity.getApplicationContext()).reAttachShowDB();

        // response based on permissions

        if (geofenceSetUp.isGpsNotificationEnabled()) {
            // API 29 is Android 10, which added ACCESS_BACKGROUND_LOCATION; older versions are
            // checked against fine location instead.
            if (Build.VERSION.SDK_INT < 29) {
                // The dialog text passed here must match a branch in displayGpsPermissionDialog
                // character for character, otherwise nothing is shown.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    // device version is below Android 10 and permission not granted for fine location
                    displayGpsPermissionDialog("This app collects location data to enable location-based notifications, even when the app is closed or not in use. \n\n Privacy policy: https://www.eventsuite.example/privacy_policy.cfm");
                } else {
                    // device version is below Android 10 and permission granted for fine location
                    geofenceSetUp.addRemoveGeofenceClient();
                }
            } else {
                // On Android 10 and higher only the background permission can unlock geofences, so
                // the dialog sends the user to the app settings rather than requesting at runtime.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // device version is Android 10 or higher and permission granted for background location
                    geofenceSetUp.addRemoveGeofenceClient();
                } else {
                    // device version is Android 10 or higher and permission not granted for background location
                    displayGpsPermissionDialog("This app collects location data to enable location-based notifications, even when the app is closed or not in use. To receive notifications click on Settings -> Permissions -> Location and select 'Allow all the time' \n\n Privacy policy: https://www.eventsuite.example/privacy_policy.cfm");
                }
            }
        } else {
            // geofence notifications not enabled
            geofenceSetUp.removeAllGeofences();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_v6_show_splash, container, false);

        showSplashImage = view.findViewById(R.id.iv_show_splash);

        MaterialButton tutorialButton = view.findViewById(R.id.tutorial_mb);
        final MaterialButton startButton = view.findViewById(R.id.start_mb);

        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TutorialActivity.class);
                startActivity(intent);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field activity is used here, while the tutorial button uses getActivity();
                // both resolve to the host this fragment is attached to.
                Intent intent = new Intent(activity, HomeActivity.class);
                startActivity(intent);
                // Finishing the host removes the splash from the back stack, so Back from home
                // does not return here.
                activity.finish();
            }
        });

        AnimationUtils.enterFromLeft(tutorialButton, activity.getApplicationContext());
        AnimationUtils.enterFromRight(startButton, activity.getApplicationContext());

        // Both the duration and the interval are 5000 ms, so onTick does no useful work and only
        // onFinish matters.
        countDownTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                AnimationUtils.bounce(startButton, activity);
                // Restarting from onFinish makes the timer repeat, bouncing the button every five
                // seconds until it is cancelled.
                start();
            }
        };

        countDownTimer.start();

        updateBackground();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Without this cancel the timer would keep restarting and animating a button whose view no
        // longer exists.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    // size the splash image to the screen and set its animated background
    private void updateBackground() {
        // Guarded because the method needs the image view that onCreateView has just looked up.
        if (showSplashImage != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            float width = metrics.widthPixels;
            float height = metrics.heightPixels;

            // Each factor divides a dimension by itself, so scale is 1 for any nonzero size; a
            // 1080x2340 display gives 1080x2340 layout params, filling the screen.
            float scaleX = width / width;
            float scaleY = height / height;
            float scale = Math.min(scaleX, scaleY);

            int widthCalc = (int) (width * scale);

            int heightCalc = (int) (height * scale);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthCalc, heightCalc);
            showSplashImage.setLayoutParams(layoutParams);
            // CENTER_CROP fills the full-screen bounds and crops overflow while keeping the aspect
            // ratio of each frame.
            showSplashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Drawable backgroundDrawable = getBackgroundDrawable();
            showSplashImage.setImageDrawable(backgroundDrawable);
        }
    }

    /**
     * builds an animation of the splash images for the device type (tablet or phone)
     *
     * @return animated drawable of the splash images
     */
    private Drawable getBackgroundDrawable() {
        Drawable drawable;
        AnimationDrawable mAnimationDrawable = new AnimationDrawable();
        // Frames come from the show folder that Folder reports as current; if it is missing or
        // unreadable, listFiles returns null and the animation has no frames.
        String currentShowFolder = Folder.getInstance(activity.getApplicationContext()).getCurrentShowFolder();
        File bannerFolder = new File(currentShowFolder);
        File[] listOfFiles = bannerFolder.listFiles();
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap;
        // The match is a substring test on the upper-cased file name, so "intro_splash_p_1.jpg"
        // counts as a phone image.
        String searchName = isTablet ? "SPLASH_L_" : "SPLASH_P_";
        if (listOfFiles != null) {
            for (File listOfFile : listOfFiles) {
                String uCImageName = listOfFile.getName();
                if (uCImageName.toUpperCase().contains(searchName)) {
                    bitmap = BitmapFactory.decodeFile(bannerFolder + File.separator + uCImageName, options);
                    // Files that BitmapFactory cannot decode are skipped instead of adding an
                    // empty frame.
                    if (bitmap == null) {
                        continue;
                    }

                    Point size = new Point();
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    display.getSize(size);

                    int sampleSize;
                    // Integer division of image height by display height, with 1 as the floor; a
                    // 3000 px image on a 1280 px screen gives 2 and is halved, while an 800 px
                    // image gives 0, so it stays unscaled and division by zero is avoided.
                    if (bitmap.getHeight() / size.y == 0) {
                        sampleSize = 1;
                    } else {
                        sampleSize = bitmap.getHeight() / size.y;
                    }

                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / sampleSize, bitmap.getHeight() / sampleSize, true);
                    drawable = new BitmapDrawable(activity.getResources(), bitmap);
                    // Each frame shows for 2750 ms with 1000 ms fades in and out;
                    // setOneShot(false) loops the frames endlessly.
                    mAnimationDrawable.addFrame(drawable, 2750);
                    mAnimationDrawable.setEnterFadeDuration(1000);
                    mAnimationDrawable.setExitFadeDuration(1000);
                    mAnimationDrawable.setOneShot(false);
                }
            }
        }

        // Started before being attached to the view; frame order follows listFiles, which
        // guarantees no ordering.
        mAnimationDrawable.start();

        int i = 0;
        List<String> bannerTitles = getBannerTitles(activity);
        StringBuilder stringBuilder = new StringBuilder();
        for (String bannerTitle : bannerTitles) {

            // Each entry is "Image : " then the index then the title with no separator, for
            // example "Image : 0Main Hall".
            stringBuilder.append("Image : ").append(i).append(bannerTitle);
            i++;
        }

        // The joined titles act as the accessibility description for the whole animated image.
        showSplashImage.setContentDescription(stringBuilder.toString());
        return mAnimationDrawable;
    }


    /**
     * Gets the titles of the splash images
     *
     * @param context of the application
     * @return List containing the data.
     */
    private List<String> getBannerTitles(Context context) {
        List<String> imagesDescription = new ArrayList<>();
        Cursor cursor = null;
        // attach() is called before querying so the show tables are reachable through the helper's
        // db connection.
        DatabaseHelper.getInstance(context.getApplicationContext()).attach();
        String query = QueryLibrary.ShowDb.with(context.getApplicationContext()).findSplashImagesDescription();

        try {
            cursor = DatabaseHelper.getInstance(context.getApplicationContext()).db.rawQuery(query, null);
            // An empty result returns an empty list, which leaves the content description empty.
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // String.valueOf turns a null title into the text "null" rather than a
                        // null entry.
                        imagesDescription.add(String.valueOf(cursor.getString(cursor.getColumnIndex("title"))));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any query failure is logged and whatever titles were read so far are still returned.
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    // Closed in finally so the cursor is released on both success and failure.
                    cursor.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return imagesDescription;
    }

    /**
     * Chooses the dialog by exact message text; a message matching none of the three branches
     * shows nothing.
     */
    private void displayGpsPermissionDialog(String message) {
        // Read at every call, so a flag cleared by any branch suppresses all later location
        // dialogs.
        SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("GLOBAL", 0);
        boolean canRequest = preferences.getBoolean(LOCATION_PERMISSION, true);

        // Used when the user has permanently denied the runtime request, reached recursively from
        // the third branch.
        if (message.equals("Location-based notifications will not be shown. To enable notifications, click on Settings -> Permissions -> Location and select 'Allow all the time'")) {
            if (canRequest) {
                new androidx.appcompat.app.AlertDialog.Builder(activity)
                        .setTitle("Location Permission")
                        .setMessage(message)
                        // sends the app to the Android Settings for the app
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                // The result arrives in onActivityResult under this request code,
                                // where the permission is checked again.
                                startActivityForResult(intent, LAUNCH_APPLICATION_DETAILS_SETTINGS);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                // Cleared as soon as the dialog is shown, so this notice appears at most once
                // whatever the user taps.
                preferences.edit().putBoolean(LOCATION_PERMISSION, false).apply();
            }

        } else if (message.equals("This app collects location data to enable location-based notifications, even when the app is closed or not in use. To receive notifications click on Settings -> Permissions -> Location and select 'Allow all the time' \n\n Privacy policy: https://www.eventsuite.example/privacy_policy.cfm")) {
            if (canRequest) {
                AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity)
                        .setTitle("Location Permission")
                        .setMessage(message)
                        // sends the app to the Android Settings for the app
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, LAUNCH_APPLICATION_DETAILS_SETTINGS);
                            }
                        })
                        .setNeutralButton("Deny", null)
                        .setNegativeButton("Don't Show Again", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only this button clears the flag, stopping future location
                                // dialogs.
                                preferences.edit().putBoolean(LOCATION_PERMISSION, false).apply();
                            }
                        })
                        .setIcon(android.R.drawable.ic_menu_mylocation)
                        .show();
                // Linkify turns the privacy policy address in the message into a tappable link; it
                // runs after show() because the message view exists only once the dialog is shown.
                Linkify.addLinks((TextView) alertDialog.findViewById(android.R.id.message),
                        Linkify.ALL);
            }
        } else if (message.equals("This app collects location data to enable location-based notifications, even when the app is closed or not in use. \n\n Privacy policy: https://www.eventsuite.example/privacy_policy.cfm")) {
            if (canRequest) {
                androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity)
                        .setTitle("Location Permission")
                        .setMessage(message)
                        // requests the fine location permission for notifications
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // requestEach emits one Permission result for the requested
                                // permission.
                                rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) {
                                        // granted access to location
                                        if (permission.granted) {
                                            // add geofences to the phone
                                            geofenceSetUp.addRemoveGeofenceClient();
                                        } else if (!permission.shouldShowRequestPermissionRationale) {
                                            // permission permanently denied, point the user to the settings screen
                                            displayGpsPermissionDialog("Location-based notifications will not be shown. To enable notifications, click on Settings -> Permissions -> Location and select 'Allow all the time'");
                                        }
                                    }
                                });
                            }
                        })
                        .setIcon(android.R.drawable.ic_menu_mylocation)
                        .show();
                Linkify.addLinks((TextView) alertDialog.findViewById(android.R.id.message),
                        Linkify.ALL);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rechecks on return from settings because the user may have changed the permission there.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LAUNCH_APPLICATION_DETAILS_SETTINGS) {
            // A fresh helper built from the current activity reads the notification setting again.
            GeofenceSetUp geofence = new GeofenceSetUp(activity);
            if (Build.VERSION.SDK_INT < 29) {
                // Geofences are added only when both the permission for this Android version and
                // the notification setting hold; otherwise nothing changes.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && geofence.isGpsNotificationEnabled()) {
                    geofence.addRemoveGeofenceClient();
                }
            } else {
                // Mirrors the API split in onCreate, where Android 10 and higher require
                // background location.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED && geofence.isGpsNotificationEnabled()) {
                    geofence.addRemoveGeofenceClient();
                }
            }
        }
    }
}
