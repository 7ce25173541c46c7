/*
 * Picks the container a child fragment should be loaded into. On phones the requested id comes
 * back unchanged, while on tablets each left-hand frame is swapped for its matching right-hand
 * one.
 */
package com.jalralor.showcase.utils;

import android.app.Activity;

import com.jalralor.showcase.R;

public class ChildFragmentLayoutId {

    public static int Get(Activity activity, int layoutIdToLoadIn) {
        // isTablet is a boolean resource, so the answer follows the device's resource qualifiers.
        if (activity.getResources().getBoolean(R.bool.isTablet)) {
            switch (layoutIdToLoadIn) {
                case R.id.frameLayout_left_four: {
                    layoutIdToLoadIn = R.id.frameLayout_right_four;
                }
                break;
                case R.id.frameLayout_left_three: {
                    layoutIdToLoadIn = R.id.frameLayout_right_three;
                }
                break;
                case R.id.frameLayout_left_two: {
                    layoutIdToLoadIn = R.id.frameLayout_right_two;
                }
                break;
                // On tablets, any id that is not one of the three listed left frames goes to
                // frameLayout_right_one. This includes a right frame or an unrelated id.
                default: {
                    layoutIdToLoadIn = R.id.frameLayout_right_one;
                }
                break;
            }
        }
        return layoutIdToLoadIn;
    }
}
