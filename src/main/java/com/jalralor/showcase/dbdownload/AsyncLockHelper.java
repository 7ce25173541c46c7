/*
 * Pins the activity to the orientation it already has, so a rotation does not recreate it while
 * the task runs. A null activity is ignored.
 */
package com.jalralor.showcase.dbdownload;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/** Keeps the activity in its current orientation while a background task runs. */
public class AsyncLockHelper {

    public static void lockScreenOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        // The sensor variants keep the current side but still allow its 180-degree flip. For
        // example, a landscape screen may still turn upside down to the other landscape.
        activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
