/*
 * Activity extensions that treat large and extra-large screens as tablets, and lock phones to
 * portrait and tablets to landscape.
 */
package com.jalralor.showcase.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration

class ActivityUtils {

    companion object {

        @JvmStatic
        fun Activity.isTablet(): Boolean {
            // In Kotlin the infix and binds tighter than >=, so the masked screen-size class is
            // what gets compared.
            return resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }

        @JvmStatic
        fun Activity.setOrientation() {
            requestedOrientation =
                    if (!isTablet()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

    }
}
