/*
 * Converts dp to pixels with the display density; at density 3, 10 dp gives 30 px.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
