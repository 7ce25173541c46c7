/*
 * Reports landscape only when the current resource configuration's orientation equals
 * ORIENTATION_LANDSCAPE, so portrait and undefined orientations both return false.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.content.res.Configuration;

public class LandscapeHelper {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
